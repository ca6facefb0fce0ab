/*
 * Configures the shared clean-over result page for picture cleaning. It passes the clean size and
 * 0 into the base arguments and inflates the common result layout with the picture-clean message.
 * From the base item list it drops the first item whose iconResId is 6. Statistics are tagged
 * "picClean".
 */
package com.zenretec.cleansdk.pic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrevik.libclean.mode.MessageInfo;
import com.melrevik.libclean.utils.CollectionUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.over.base.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class PicCleanOverFragment2 extends DefaultCleanOverFragment {

	public static PicCleanOverFragment2 newInstance(long cleanSize) {
		PicCleanOverFragment2 fragment = new PicCleanOverFragment2();
		Bundle bundle = fragment.createArguments(cleanSize,0);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createContentView() {
		// Inflated against headContainer for layout params but not attached. The base class is
		// expected to place the returned view.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
		TextView ratio = contentView.findViewById(R.id.tv_clean_desc);
		ratio.setText(getString(R.string.pic_clean_over));
		return contentView;
	}

	@Override
	protected void filterItems(List<MessageInfo> items) {
		if (CollectionUtils.isEmpty(items)) {
			return;
		}
		// Stops after the first match, so at most one item is removed even if several share that
		// iconResId.
		for (Iterator<MessageInfo> it = items.iterator(); it.hasNext(); ) {
			MessageInfo info = it.next();
			if (info != null && 6 == info.iconResId) {
				it.remove();
				break;
			}
		}
	}

	@Override
	protected String getStatType() {
		return "picClean";
	}

}
