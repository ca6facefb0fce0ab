/*
 * Collects a patch's plain file names and relative paths, computes MD5 maps for them, and stores
 * both maps as one "files" property in patch_ver.info under a patch root directory, later reading
 * them back. Writing and loading each hold an InfoFileLock on info_ver.lock in that directory and
 * release it in finally. The stored value is the plain map, a ';', then the relative map, each as
 * name:md5 entries joined by ','. rewriteWithLock needs both maps set, either by computeMd5Maps
 * after the add methods or by the two-map constructor. Reading rebuilds the maps and derives
 * directories from the relative paths.
 */
package com.galdetix.magician.loader.shareutil;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galdetix.magician.loader.TinkerRuntimeException;
import com.galdetix.magician.loader.api.MagicianLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class PatchVersionInfo {
    private static final String TAG = "Magician.SharePatchVersionInfo";

    /**
     * The add methods skip duplicates in these lists; only plainNames and relativePaths feed
     * computeMd5Maps, and files is never written to disk.
     */
    protected List<String> plainNames = new ArrayList<>(1);
    protected List<String> relativePaths = new ArrayList<>(1);
    protected List<File> files = new ArrayList<>(1);
    /**
     * Null until computeMd5Maps or the two-map constructor sets it; rewriteWithLock fails while
     * either map is null.
     */
    public HashMap<String, String> plainMd5Map = null;
    public HashMap<String, String> relativeMd5Map = null;
    public ArrayList<String> directories = null;
    /**
     * Set only by readFromFile to the exact "files" value, which writeInfoFile compares against
     * what it meant to write.
     */
    public String rawInfo;

    /**
     * Returns true only when the written file reads back to the same string; any exception,
     * including a null map or a lock failure, is logged and gives false.
     */
    public static boolean rewriteWithLock(@NonNull PatchVersionInfo patchVersionInfo, @NonNull File patchRootDir) {
        InfoFileLock infoFileLock = null;
        try {
            infoFileLock = InfoFileLock.acquire(new File(patchRootDir, "info_ver.lock"));

            File tempPatchVerDir = new File(patchRootDir, "patch_ver.info");
            // For example, plain {a.dex:M1} and relative {lib/arm/b.so:M2} give
            // "a.dex:M1;lib/arm/b.so:M2".
            String info = encodeMd5Map(patchVersionInfo.plainMd5Map)
                    + ";"
                    + encodeMd5Map(patchVersionInfo.relativeMd5Map);
            MagicianLog.e(TAG, "rewriteVersionInfoFileWithLock : start rewriteVersionInfoFile : " + info);
            return writeInfoFile(tempPatchVerDir, info);
        } catch (Exception e) {
            MagicianLog.printErrStackTrace(TAG, e);
        } finally {
            if (infoFileLock != null) {
                try {
                    infoFileLock.close();
                } catch (IOException e) {
                    MagicianLog.i(TAG, "releaseInfoLock error", e);
                }
            }
        }
        return false;
    }

    /**
     * Makes up to two attempts; each writes, reads the file back through readFromFile and
     * compares, and a mismatch deletes the file, so a failed write leaves no info file behind.
     */
    private static boolean writeInfoFile(File file, String info) {

        // An empty string is rejected before the disk is touched.
        if (file == null || TextUtils.isEmpty(info)) {
            return false;
        }

        final File patchVerDir = file.getParentFile();
        if (!patchVerDir.exists()) {
            if (!patchVerDir.mkdirs()) {
                MagicianLog.e(TAG, "rewriteVersionInfoFile : mkdirs fail : " + file.getPath());
                return false;
            }
        }

        int retryTime = 0;
        boolean isWriteInfoSuccessful = false;
        while (retryTime < 2 && !isWriteInfoSuccessful) {
            retryTime++;
            Properties newProperties = new Properties();
            newProperties.put("files", info);

            FileOutputStream output = null;
            try {

                // false truncates, so the new property replaces any old content instead of adding
                // to it.
                output = new FileOutputStream(file, false);

                newProperties.store(output, "add new version info files");
            } catch (Exception e) {
                MagicianLog.printErrStackTrace(TAG, e);
            } finally {
                SharePatchFileUtil.closeQuietly(output);
            }
            // Properties.load undoes the escaping that store adds to ':' and similar characters,
            // so the comparison sees the original string. An empty plain map never verifies,
            // because readFromFile treats it as corrupt.
            PatchVersionInfo newInfo = readFromFile(file);
            isWriteInfoSuccessful = (newInfo != null && info.equals(newInfo.rawInfo));
            MagicianLog.e(TAG, "rewriteVersionInfoFile : isWriteInfoSuccessful : "
                    + isWriteInfoSuccessful + " info : " + info + " rawInfo:" + (newInfo == null ? "null" : newInfo.rawInfo));
            if (!isWriteInfoSuccessful) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
        return isWriteInfoSuccessful;
    }

    /**
     * Puts status -1 in the intent when the file is missing and -2 when it exists but cannot be
     * parsed. Unlike rewriteWithLock, exceptions here are rethrown as TinkerRuntimeException.
     */
    public static PatchVersionInfo loadVersionInfo(Intent intent, @NonNull File patchRootDir) {
        InfoFileLock infoFileLock = null;
        try {
            infoFileLock = InfoFileLock.acquire(new File(patchRootDir,
                    "info_ver.lock"));

            File tempPatchVerDir = new File(patchRootDir, "patch_ver.info");
            if (!tempPatchVerDir.exists()) {
                if (intent != null) {
                    //do fail op
                    intent.putExtra("intent_patch_version_file_op_status", -1);
                }
                return null;
            }
            PatchVersionInfo patchVersionInfo = readFromFile(tempPatchVerDir);
            if (intent != null && patchVersionInfo == null) {
                intent.putExtra("intent_patch_version_file_op_status", -2);
            }

            return patchVersionInfo;
        } catch (Exception e) {
            throw new TinkerRuntimeException(
                    "Read patch version info file failed", e);
        } finally {
            if (infoFileLock != null) {
                try {
                    infoFileLock.close();
                } catch (IOException e) {
                    MagicianLog.i(TAG, "releaseInfoLock error", e);
                }
            }
        }
    }

    /**
     * Reads the "files" property: the plain md5 map and the relative md5 map separated by ';',
     * each as name:md5 entries separated by ','.
     */
    private static PatchVersionInfo readFromFile(File file) {

        if (file == null) {
            return null;
        }

        String rawInfo = null;
        boolean isPatchVerFileExist = false;
        HashMap<String, String> plainMd5Map = new HashMap<>();
        HashMap<String, String> relativeMd5Map = new HashMap<>();
        int retryTime = 0;
        // Two attempts. One fails when the property is missing or empty, or when the plain map
        // parses empty; an empty relative map is still accepted.
        while (retryTime < 2 && !isPatchVerFileExist) {
            retryTime++;

            Properties properties = new Properties();
            FileInputStream inputStream = null;
            try {

                inputStream = new FileInputStream(file);
                properties.load(inputStream);
                rawInfo = properties.getProperty("files");

            } catch (IOException e) {
                MagicianLog.e(TAG, "read property failed, e:" + e);
            } finally {
                SharePatchFileUtil.closeQuietly(inputStream);
            }
            if (TextUtils.isEmpty(rawInfo)) {
                continue;
            }

            parseInfo(rawInfo, plainMd5Map, relativeMd5Map);
            // parseMd5Map returns empty when even one entry is bad, so a single broken plain entry
            // makes the whole file count as corrupt.
            if (plainMd5Map.isEmpty()) {
                MagicianLog.w(TAG, "path version info file  corrupted:" + file.getAbsolutePath());
                continue;
            }

            isPatchVerFileExist = true;
        }

        if (!isPatchVerFileExist) {
            return null;
        }

        // The maps passed here are the same instances parseInfo filled, not copies.
        PatchVersionInfo patchVersionInfo = new PatchVersionInfo(plainMd5Map, relativeMd5Map);
        //extra dir for expand
        patchVersionInfo.directories = extractDirectories(relativeMd5Map);
        patchVersionInfo.rawInfo = rawInfo;
        return patchVersionInfo;
    }

    private static void parseInfo(@NonNull String rawInfo,
                                  @NonNull HashMap<String, String> plainMd5Map, @NonNull HashMap<String, String> relativeMd5Map) {
        try {
            // split drops trailing empty strings, so "a:M1;" yields one section and the relative
            // map stays empty.
            String[] maps = rawInfo.split(";");
            if (maps.length >= 1) {
                plainMd5Map.clear();
                plainMd5Map.putAll(parseMd5Map(maps[0]));
            }
            if (maps.length >= 2) {
                relativeMd5Map.clear();
                relativeMd5Map.putAll(parseMd5Map(maps[1]));
            }
        } catch (Exception e) {
            MagicianLog.printErrStackTrace(TAG, e);
        }
    }

    /**
     * All or nothing: "a:M1,b" splits into two entries but keeps one, so the result is empty.
     * Duplicate keys such as "a:M1,a:M2" also empty it, as does a name containing ':', which
     * splits into three parts.
     */
    private static HashMap<String, String> parseMd5Map(@NonNull String infoMd5) {
        HashMap<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(infoMd5)) {
            return result;
        }

        String[] maps = infoMd5.split(",");
        for (String map : maps) {
            String[] pair = map.split(":");
            if (pair.length == 2 && SharePatchFileUtil.checkIfMd5Valid(pair[1])) {
                result.put(pair[0], pair[1]);
            }
        }
        if (result.size() != maps.length) {
            return new HashMap<>();
        }
        return result;
    }

    /**
     * Keeps the text between the first and last separator of each path: "lib/arm/x.so" gives "arm"
     * and "a/b/c/d.so" gives "b/c". "lib/x.so" has one separator and is skipped. Repeated
     * directories are added once.
     */
    private static ArrayList<String> extractDirectories(@NonNull HashMap<String, String> relativeMd5Map) {
        ArrayList<String> result = new ArrayList<>();
        for (String relativePath : relativeMd5Map.keySet()) {
            final int indexOfFirstSeparator = relativePath.indexOf(File.separator);
            final int indexOfLastSeparator = relativePath.lastIndexOf(File.separator);
            if (indexOfFirstSeparator != -1 && indexOfLastSeparator != -1 && indexOfLastSeparator > indexOfFirstSeparator) {
                final String directory = relativePath.substring(indexOfFirstSeparator + 1, indexOfLastSeparator);
                if (!result.contains(directory)) {
                    result.add(directory);
                }
            }
        }
        return result;
    }

    public PatchVersionInfo(HashMap<String, String> plainMd5Map, HashMap<String, String> relativeMd5Map) {
        this.plainMd5Map = plainMd5Map;
        this.relativeMd5Map = relativeMd5Map;
    }

    public static List<String> getSupportedAbis() {
        List<String> supportedAbis = new ArrayList<>(2);
        // From API 21 on, Arrays.asList returns a fixed-size list, so callers cannot add to it;
        // the older branch returns a growable list holding the two legacy ABI fields.
        if (Build.VERSION.SDK_INT >= 21) {
            supportedAbis = Arrays.asList(Build.SUPPORTED_ABIS);
        } else {
            supportedAbis.add(Build.CPU_ABI);
            supportedAbis.add(Build.CPU_ABI2);
        }
        return supportedAbis;
    }

    /**
     * Leaves files and both MD5 maps untouched, so maps computed earlier stay in place until
     * computeMd5Maps runs again.
     */
    public void clearPaths() {
        this.plainNames.clear();
        this.relativePaths.clear();
    }

    public List<String> getPlainNames() {
        return plainNames;
    }

    public List<File> getFiles() {
        return files;
    }

    public PatchVersionInfo() {

    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Passes a null intent, so no status extras are recorded.
     */
    public static PatchVersionInfo loadFromFile(@NonNull File patchRootDir) {
        return loadVersionInfo(null, patchRootDir);
    }

    public void addRelativePath(String path) {
        if (!relativePaths.contains(path)) {
            relativePaths.add(path);
        }
    }

    public void addPlainName(String roleName) {
        if (!plainNames.contains(roleName)) {
            plainNames.add(roleName);
        }
    }

    /**
     * Plain names are opened as given, while relative paths resolve under patchRootDir; in both
     * maps the keys are the strings as added. The maps are assigned in turn, so if the relative
     * map throws, plainMd5Map has already been replaced.
     */
    public void computeMd5Maps(File patchRootDir) {
        this.plainMd5Map = buildMd5Map(plainNames, null);
        this.relativeMd5Map = buildMd5Map(relativePaths, patchRootDir);
    }

    public void addFile(File file) {
        if (!files.contains(file)) {
            files.add(file);
        }
    }

    /**
     * Entries follow HashMap iteration order, and the trailing comma is removed. An empty map
     * encodes as "", so two empty maps give ";".
     */
    private static String encodeMd5Map(@NonNull HashMap<String, String> filesMd5) {
        StringBuilder builder = new StringBuilder();
        Set<String> keySet = filesMd5.keySet();
        for (String key : keySet) {
            builder.append(key).append(":").append(filesMd5.get(key)).append(",");
        }
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Throws TinkerRuntimeException on the first missing file, discarding any hashes already
     * computed in this call.
     */
    private HashMap<String, String> buildMd5Map(@NonNull List<String> targets, File patchRootDir) {
        HashMap<String, String> fileMd5Map = new HashMap<>();
        for (String target : targets) {
            File file;
            if (patchRootDir == null) {
                file = new File(target);
            } else {
                file = new File(patchRootDir, target);
            }
            if (!file.exists()) {
                MagicianLog.e(TAG, "getFileMd5Map file not exists : " + target);
                throw new TinkerRuntimeException("Target file does not exist!");
            }
            String md5 = SharePatchFileUtil.getLocalFileMd5(file);
            fileMd5Map.put(target, md5);
        }
        return fileMd5Map;
    }

}
