package com.galdetix.magician.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The handle a process registers with the main process's manager; the manager keeps it with the
 * process's binder and hands it to whoever queries the process by name.
 */
public interface ProcessComponent extends IInterface {

    abstract class ProcessComponentProxy extends Binder implements ProcessComponent {
        private static final String DESCRIPTOR = "com.galdetix.magician.loader.ProcessComponent";

        public ProcessComponentProxy() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy over it.
         */
        public static ProcessComponent asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ProcessComponent) {
                return (ProcessComponent) local;
            }
            return new Remote(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Remote implements ProcessComponent {
            private final IBinder remote;

            Remote(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
