/*
 * Installs a patch archive through steps driven by tryPatch. It extracts the root classesN.dex
 * entries and the ABI-matching .so entries next to the archive, optimizes the dex files into an
 * odex folder, and polls until the optimized outputs pass checks. It then rewrites the version
 * info and, last, the locked patch info record. The steps share the inherited versionInfo:
 * extraction rebuilds its path lists, optimization adds the expected output files, and the checks
 * read those lists back. tryPatch stops at the first false, and every failure path in it is
 * reported through the patch reporter.
 */
package com.galdetix.magician.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galdetix.magician.loader.DexOptimizer;
import com.galdetix.magician.loader.TinkerRuntimeException;
import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.shareutil.ElfFile;
import com.galdetix.magician.loader.shareutil.PatchInfo;
import com.galdetix.magician.loader.shareutil.PatchVersionInfo;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;
import com.galdetix.magician.tinker.Tinker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Implements tryPatch from AbstractPatch; versionInfo and tinker are inherited from that base
 * class.
 */
public class BaseInstallPatch extends AbstractPatch {

    private static final String TAG = "Magician.BaseInstallPatch";

    public BaseInstallPatch(Context context, Tinker tinker) {
        super(context, tinker);
    }

    /**
     * Unpacks the archive into its own parent folder. Dex entries go under dex/ and are recorded
     * by absolute path; native libraries keep their entry path and are recorded relative to that
     * folder. Returns true after the last entry, and false only when an exception is caught, which
     * is reported with code -1.
     */
    private boolean extractDexFiles(File patchFile) {
        File dexInfoFile = patchFile.getParentFile();
        List<String> supportedAbis = new ArrayList<>(1);
        ZipFile apk = null;
        try {
            // Paths are cleared before the scan; each entry that is extracted or reused is added
            // back below.
            versionInfo.clearPaths();

            apk = new ZipFile(patchFile);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // only native libraries and dex files are extracted
                if (!entryName.endsWith(".so") && !entryName.endsWith(".dex")) {
                    continue;
                }

                // Pattern.matches needs the whole name to match, so only root entries such as
                // classes.dex or classes12.dex pass, and sub/classes.dex is skipped.
                if (entryName.endsWith(".dex")) {
                    // only classesN.dex entries are extracted
                    if (!Pattern.matches("classes\\d*\\.dex", entryName)) {
                        continue;
                    }

                    MagicianLog.e(TAG, "Start extract DEX file ---> " + entryName);

                    // For example, entry classes2.dex gives <parent>/dex/classes2.dex; this
                    // absolute path is also the key into plainMd5Map.
                    String dexPath = dexInfoFile.getAbsolutePath() + "/dex/" + entryName;

                    File extractedDexFile = new File(dexPath);
                    // An earlier copy is reused only when plainMd5Map holds its path and the file
                    // matches that md5; a copy with no recorded md5 or a mismatch is deleted and
                    // extracted again.
                    if (extractedDexFile.exists()) {
                        if (versionInfo != null && versionInfo.plainMd5Map != null && versionInfo.plainMd5Map.keySet().contains(dexPath)
                                && SharePatchFileUtil.isLegalFile(extractedDexFile, versionInfo.plainMd5Map.get(dexPath))) {
                            versionInfo.addPlainName(dexPath);
                            continue;
                        }
                        extractedDexFile.delete();
                    }
                    // Recorded before the copy; if the copy throws, the whole method returns false
                    // anyway.
                    versionInfo.addPlainName(dexPath);

                    File targetDir = extractedDexFile.getParentFile();
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    SharePatchFileUtil.copyFileUsingStream(apk.getInputStream(entry), extractedDexFile);
                } else {

                    // Library entries keep their archive path, so lib/<abi>/libx.so lands at
                    // <parent>/lib/<abi>/libx.so and is keyed by that relative name.
                    File extractedLibFile = new File(dexInfoFile, entryName);
                    // Rejects names such as ../x.so whose canonical path leaves the patch folder,
                    // so no library is written outside it.
                    if (!isInsideDirectory(dexInfoFile, extractedLibFile)) {
                        MagicianLog.e(TAG, "skip entry outside patch directory ---> " + entryName);
                        continue;
                    }
                    if (extractedLibFile.exists()) {
                        if (versionInfo != null && versionInfo.relativeMd5Map != null && versionInfo.relativeMd5Map.keySet().contains(entryName)
                                && SharePatchFileUtil.isLegalFile(extractedLibFile, versionInfo.relativeMd5Map.get(entryName))) {
                            versionInfo.addRelativePath(entryName);
                            continue;
                        }
                        extractedLibFile.delete();
                    }

                    // The entry is kept only when its name contains one of the supported ABI
                    // strings. The first match is noted in supportedAbis. An entry with no match
                    // is neither recorded nor written, even if an old copy was just deleted above.
                    boolean matchAbi = false;
                    for (String abi : PatchVersionInfo.getSupportedAbis()) {
                        if (entryName.contains(abi)) {
                            supportedAbis.add(abi);
                            matchAbi = true;
                            break;
                        }
                    }
                    if (!matchAbi) {
                        continue;
                    }
                    versionInfo.addRelativePath(entryName);

                    File targetDir = extractedLibFile.getParentFile();
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    SharePatchFileUtil.copyFileUsingStream(apk.getInputStream(entry), extractedLibFile);
                }
            }
            return true;
        } catch (Exception e) {
            ErrorReporter.report("TinkerPatchService.extractFiles", e);
            tinker.getPatchReporter().onExtractFilesFailed(patchFile, -1, 1);
            MagicianLog.printErrStackTrace(TAG, e);
            return false;
        } finally {
            SharePatchFileUtil.closeZip(apk);
        }
    }

    /**
     * Takes the patch folder (tryPatch passes the archive's parent) and creates odex/ inside it.
     * It registers one expected output per recorded dex via optimizedPathFor, then runs
     * DexOptimizer over all raw dex files. Returns false when no dex was recorded, when odex/
     * cannot be created, or when the listener saw any failure.
     */
    private boolean optimizeDexFiles(@NonNull File patchFile) {
        // With no dex recorded this returns false, which tryPatch reports as code -3.
        if (versionInfo.getPlainNames().isEmpty()) {
            return false;
        }
        List<File> rawDexFiles = new ArrayList<>();
        final String targetDir = patchFile.getAbsolutePath() + "/odex/";
        final File targetDirFile = new File(targetDir);
        if (!targetDirFile.exists()) {
            if (!targetDirFile.mkdirs()) {
                MagicianLog.w(TAG, "patch recover, make optimizeDexDirectoryFile fail");
                return false;
            }
        }

        for (String name : versionInfo.getPlainNames()) {
            final File dexFile = new File(name);
            rawDexFiles.add(dexFile);

            File optFile = new File(SharePatchFileUtil.optimizedPathFor(dexFile, targetDirFile));
            // These expected output paths are the files checkDexOptFiles later polls and
            // validates.
            versionInfo.addFile(optFile);
        }

        MagicianLog.i(TAG, "patch recover, try to optimize dex file count:%d, optimizeDexDirectory:%s",
                versionInfo.getPlainNames().size(), targetDir);

        // Holds the dex files whose optimization failed. Vector's methods are synchronized, so
        // additions from the listener are serialized whichever thread calls it.
        final List<File> legalFiles = new Vector<>();
        // One-slot array so the anonymous listener can store a cause; only the last failure's
        // throwable is kept.
        final Throwable[] throwable = new Throwable[1];
        DexOptimizer.optimizeAll(rawDexFiles, targetDirFile, new DexOptimizer.OptimizeListener() {
            // Shared by all callbacks of this listener, so each logged time is measured from the
            // most recent onStart.
            long start;

            @Override
            public void onStart(File f, File optimizedDir) {
                start = System.currentTimeMillis();
                MagicianLog.i(TAG, "start to parallel optimize dex %s, size: %d", f.getPath(), f.length());
            }

            @Override
            public void onSuccess(File f, File optimizedDir, File outputOptFile) {
                MagicianLog.i(TAG, "success to parallel optimize dex %s, opt file:%s, opt file size: %d, use time %d",
                        f.getPath(), outputOptFile.getPath(), outputOptFile.length(), (System.currentTimeMillis() - start));
            }

            @Override
            public void onFailure(File dexFile, File optimizedDir, Throwable thr) {
                MagicianLog.i(TAG, "fail to parallel optimize dex %s use time %d", dexFile.getPath(), (System.currentTimeMillis() - start));
                legalFiles.add(dexFile);
                throwable[0] = thr;
            }
        });

        // Any failure reports every failed dex file together with the last cause.
        if (!legalFiles.isEmpty()) {
            tinker.getPatchReporter().onPatchDexOptFail(patchFile, legalFiles, throwable[0], 1);
            return false;
        }
        return true;
    }

    /**
     * Waits for the optimized files recorded in versionInfo, then validates them in two passes.
     * First, every file must pass isLegalFile unless shouldAcceptEvenIfIllegal allows it. Second,
     * on API 21 or later, each file of type 1 must open as an ElfFile. The directory argument is
     * only passed to the reporter. Returns true at once when no dex was recorded.
     */
    private boolean checkDexOptFiles(@NonNull File directory) {
        if (versionInfo.getPlainNames().isEmpty()) {
            return true;
        }

        int parallelRetry = 0;
        final int maxRetryCount = 120;
        // Waits 30 rounds per dex, capped at 120. Two dex files give 60 rounds; five give 150,
        // which is cut to 120. At 10 seconds per sleeping round, the longest wait is 1200 seconds.
        final int constRetryCount = versionInfo.getPlainNames().size() * 30;
        final int finalRetryCount = constRetryCount > maxRetryCount ? maxRetryCount : constRetryCount;

        MagicianLog.i(TAG, "raw dex count: %d, dex opt dex count: %d, final wait times: %d", versionInfo.getPlainNames().size(), versionInfo.getFiles().size(), finalRetryCount);

        // wait for the parallel dex optimization, sleeping whenever the output is not ready yet
        while (parallelRetry < finalRetryCount) {
            // The loop has no early exit. Once isDexOptReady returns true, it keeps checking
            // without sleeping until the counter reaches the limit, so it always runs
            // finalRetryCount rounds.
            List<File> files = versionInfo.getFiles();
            parallelRetry++;
            if (!isDexOptReady(files, parallelRetry)) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // An interrupt only ends the current sleep; the loop keeps counting.
                    MagicianLog.e(TAG, "thread sleep InterruptedException e:" + e);
                }
            }
        }

        final List<File> legalFiles = new ArrayList<>();

        // A final pass after the wait: each file still failing isLegalFile, and not accepted
        // anyway, is collected as a failure.
        for (File file : versionInfo.getFiles()) {
            MagicianLog.i(TAG, "check dex optimizer file exist: %s, size %d", file.getPath(), file.length());
            final boolean good = SharePatchFileUtil.isLegalFile(file);
            if (!good && !SharePatchFileUtil.shouldAcceptEvenIfIllegal(file)) {
                MagicianLog.e(TAG, "final parallel dex optimizer file %s is not exist, return false", file.getName());
                legalFiles.add(file);
            }
        }

        if (!legalFiles.isEmpty()) {
            tinker.getPatchReporter().onPatchDexOptFail(directory, legalFiles, new TinkerRuntimeException("checkDexOptExist failed"), 1);
            return false;
        }

        // The format pass runs only on API 21 and later. legalFiles is empty here, since a
        // non-empty list already returned above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Throwable throwable = null;
            for (File file : versionInfo.getFiles()) {
                if (SharePatchFileUtil.shouldAcceptEvenIfIllegal(file)) {
                    continue;
                }
                MagicianLog.i(TAG, "check dex optimizer file format: %s, size %d", file.getName(), file.length());

                try {
                    if (ElfFile.getFileType(file) != 1) {
                        // only files of type 1 are opened and checked
                        continue;
                    }
                } catch (IOException e) {
                    //ignore it, this should be bad file
                    continue;
                }
                ElfFile elfFile;
                try {
                    // opening fails if the file is not well-formed
                    elfFile = new ElfFile(file);
                } catch (Throwable thr) {
                    // Only the last open error is kept as the cause.
                    throwable = thr;
                    MagicianLog.e(TAG, "final parallel dex optimizer file %s is not elf format, return false", file.getName());
                    legalFiles.add(file);
                    continue;
                }
                try {
                    elfFile.close();
                } catch (IOException e) {
                    //ignore
                }
            }

            if (!legalFiles.isEmpty()) {
                // The cause is attached only when some ElfFile constructor threw.
                TinkerRuntimeException runtimeException = (throwable == null ? new TinkerRuntimeException("checkDexOptFormat failed") : new TinkerRuntimeException("checkDexOptFormat failed", throwable));
                tinker.getPatchReporter().onPatchDexOptFail(directory, legalFiles, runtimeException, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the steps in order and stops at the first failure: check the current patch info, check
     * the version info file, extract, optimize, verify, rewrite the version info, and rewrite the
     * patch info under its lock. Because the patch info is written last, a failure at any earlier
     * step leaves it naming the previous version. patchResult gets patchVersion at the start and
     * targetVersion only on success.
     */
    @Override
    public boolean tryPatch(Intent attachInfoIntent, File patchFile, String patchMd5, PatchResult patchResult) {
        patchResult.patchVersion = patchMd5;

        final String patchDirectory = tinker.getPatchDirectory().getAbsolutePath();

        final File infoLock = SharePatchFileUtil.getPatchInfoLockFile(patchDirectory);
        final PatchInfo rawInfo = PatchInfo.readWithLock(SharePatchFileUtil.getPatchInfoFile(patchDirectory), infoLock);
        PatchInfo newInfo = null;
        if (rawInfo != null) {
            // A record missing any of these fields counts as corrupt and ends the install before
            // anything is extracted.
            if (rawInfo.oldVersion == null || rawInfo.newVersion == null || rawInfo.oatDir == null) {
                MagicianLog.e(TAG, "UpgradePatch tryPatch:onPatchInfoCorrupted");
                tinker.getPatchReporter().onReadPatchInfoFailed(patchFile, rawInfo.oldVersion, rawInfo.newVersion, 1);
                return false;
            }

            // The previous oat mode carries over, except that interpret is replaced by changing.
            String oatMode = rawInfo.oatDir;
            //if it is interpret now, use changing flag to cover it
            if ("interpret".equals(oatMode)) {
                oatMode = "changing";
            }

            // The new record keeps the previous oldVersion and uses patchMd5 both as newVersion
            // and as the final argument.
            newInfo = new PatchInfo(rawInfo.oldVersion, patchMd5, Build.FINGERPRINT, oatMode, 1, patchMd5);
        } else {
            // With no earlier record, oldVersion is empty and the mode starts as odex.
            newInfo = new PatchInfo("", patchMd5, Build.FINGERPRINT, "odex", 1, patchMd5);
        }

        // A missing version info (null) passes; only a loaded one with empty rawInfo fails.
        PatchVersionInfo rawPatchInfo = PatchVersionInfo.loadFromFile(patchFile.getParentFile());
        if (rawPatchInfo != null && TextUtils.isEmpty(rawPatchInfo.rawInfo)) {
            tinker.getPatchReporter().onReadPatchVersionInfoFailed(patchFile, 1);
            return false;
        }

        // extractDexFiles reports its own failure; the codes -3 and -4 below mark the optimize and
        // verify steps.
        if (!extractDexFiles(patchFile)) {
            MagicianLog.e(TAG, "UpgradePatch tryPatch:new patch recover, unzip apk file failed");
            return false;
        }
        // optimizeDexFiles and checkDexOptFiles take the patch folder, not the archive file.
        if (!optimizeDexFiles(patchFile.getParentFile())) {
            MagicianLog.e(TAG, "UpgradePatch tryPatch:new patch recover, dex file opt failed");
            tinker.getPatchReporter().onExtractFilesFailed(patchFile, -3, 1);
            return false;
        }
        if (!checkDexOptFiles(patchFile.getParentFile())) {
            MagicianLog.e(TAG, "UpgradePatch tryPatch:new patch recover, check dex opt file failed");
            tinker.getPatchReporter().onExtractFilesFailed(patchFile, -4, 1);
            return false;
        }

        if (!rewritePatchVersionInfo(patchFile.getParentFile())) {
            MagicianLog.e(TAG, "UpgradePatch tryPatch:new patch recover, rewrite patch version info failed");
            tinker.getPatchReporter().onWritePatchVersionInfoFailed(patchFile, 1);
            return false;
        }

        // The lock file is derived again from the same patch directory used for the read above.
        if (!PatchInfo.rewriteWithLock(tinker.getPatchInfoFile(), newInfo, SharePatchFileUtil.getPatchInfoLockFile(tinker.getPatchDirectory().getAbsolutePath()))) {
            MagicianLog.e(TAG, "UpgradePatch tryPatch:new patch recover, rewrite patch info failed");
            tinker.getPatchReporter().onWritePatchInfoFailed(patchFile, newInfo.oldVersion, newInfo.newVersion, 1);
            return false;
        }

        // Read from the intent extra only after every step has succeeded.
        patchResult.targetVersion = attachInfoIntent.getStringExtra("patch_target_version_code");

        MagicianLog.i(TAG, "All operations done, it is ok");
        return true;
    }

    /**
     * Appending the separator stops a sibling such as <dir>-old from passing as a prefix of <dir>.
     * Canonical paths resolve .. segments. getCanonicalPath may throw IOException, which
     * extractDexFiles treats as an extraction failure.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Returns false at the first file that is neither legal nor accepted anyway, logging the round
     * number; an empty list counts as ready at once.
     */
    private boolean isDexOptReady(List<File> files, int retryCount) {
        for (File file : files) {
            if (!SharePatchFileUtil.isLegalFile(file) && !SharePatchFileUtil.shouldAcceptEvenIfIllegal(file)) {
                MagicianLog.e(TAG, "parallel dex optimizer file %s is not exist, just wait %d times", file.getName(), retryCount);
                return false;
            }
        }
        return true;
    }
}
