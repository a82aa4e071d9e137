/*
 * Finds storage volumes by combining three sources: the dev_mount lines of etc/vold.fstab under
 * the system root, StorageManager's getVolumePaths reached by reflection, and the output of the
 * mount command. getVolumes begins with the external storage directory and then adds what
 * getPrimaryLoader and getSecondaryLoader return, keyed by path so that repeated paths are
 * dropped. When isDualStorage sees both fstab mount points among the reported volume paths, the
 * loaders take volumes from fstab and keep one only if the mount output contains its path.
 * fstabLines and cachedVolume are rewritten on every loadVolume call.
 */
package com.app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VolumeFinder implements ServiceProvider {
	/**
	 * 设备挂载点前缀
	 */
	public final String devMountPrefix = "dev_mount";

	/**
	 * 标签名提示
	 */
	public final String labelHint = "<label>";

	/**
	 * 挂载点提示
	 */
	public final String mountPointHint = "<mount_point>";

	/**
	 * 分区提示
	 */
	public final String partHint = "<part>";

	/**
	 * 第一个sysfs路径提示
	 */
	public final String sysfsPathHint = "<sysfs_path1...>";

	/**
	 * Created lazily by getInstance. The constructor is public, so separate instances can also
	 * exist.
	 */
	private static VolumeFinder instance = null;

	/**
	 * These are field positions in a dev_mount line split on whitespace. Index 0 is the dev_mount
	 * word, followed by label, mount point, part and sysfs path, in the order of the hints above.
	 */
	private final int labelIndex = 1;

	private final int pathIndex = 2;

	private final int partIndex = 3;

	private final int sysfsIndex = 4;

	/**
	 * 主存储器下标
	 */
	public final int primaryIndex = 0;
	/**
	 * 扩展存储器下标
	 */
	public final int secondaryIndex = 1;

	/**
	 * Holds only lines starting with dev_mount, in file order. A loadVolume index therefore counts
	 * dev_mount lines, not file lines.
	 */
	private ArrayList<String> fstabLines = new ArrayList<String>();

	/**
	 * Replaced by a new Volume whenever loadVolume passes its size check.
	 */
	private Volume cachedVolume;

	private final File fstabFile;

	/**
	 * Volume,设备信息
	 *
	 */
	public static class Volume {
		/**
		 * Volumes read from fstab get their line index here, so primaryIndex gives 0 and
		 * secondaryIndex gives 1.
		 */
		private int type = 0;
		private String label;
		private String part;
		private String path;
		private String sysfsPath;

		public long getAvailableMegabytes() {
			long availableMegabytes = 0;
			if (path != null) {
				StatFs stats = new StatFs(path);
				// Both factors are cast to long before multiplying, so large cards do not overflow
				// int. Bytes are divided by 1048576 and rounded down; for example, 4096 × 262144 =
				// 1073741824 bytes gives 1024.
				availableMegabytes = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks() / 1048576;
			}
			return availableMegabytes;
		}

		public String getLabel() {
			return label;
		}

		private void setLabel(String label) {
			this.label = label;
		}

		public String getPart() {
			return part;
		}

		private void setPart(String part) {
			this.part = part;
		}

		public String getPath() {
			return path;
		}

		private void setPath(String path) {
			// Paths are stored without a trailing slash so they compare equal as map keys and
			// against the system's volume paths.
			this.path = trimTrailingSlash(path);
		}

		public String getSysfsPath() {
			return sysfsPath;
		}

		private void setSysfsPath(String sysfsPath) {
			this.sysfsPath = sysfsPath;
		}

		/**
		 * type=1 外部sdcard,type=0存储存储器
         */
		public Volume(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * 单例模式
	 */
	public static VolumeFinder getInstance() {
		if (instance == null) {
			instance = new VolumeFinder();
		}
		return instance;
	}

	public VolumeFinder() {
		// The file is only read later. isDualStorage checks that it exists before any parsing.
		fstabFile = new File(Environment.getRootDirectory().getAbsoluteFile()+File.separator+"etc"+File.separator+"vold.fstab");
	}

	/**
	 *
	 * 加载挂载点条目
	 */
	private Volume loadVolume(int number) {
		try{
			// Every call rereads the file. After a failure the list holds whatever was read before
			// the error, possibly nothing, and the size check below then returns null.
			readFstab();
		}catch(IOException e){
			Log.e("fstab-exception","获取fstab信息失败！");
			e.printStackTrace();
		}


		if (number >= fstabLines.size()) {
			return null;
		}
		cachedVolume = new Volume(number);
		// The line is split on runs of spaces or tabs. A line with fewer than five fields gives
		// null.
		String[] parts = fstabLines.get(number).split("\\s+");
		if (parts.length <= sysfsIndex) {
			return null;
		}
		cachedVolume.setLabel(parts[labelIndex]);
		cachedVolume.setPart(parts[partIndex]);
		cachedVolume.setPath(parts[pathIndex]);
		cachedVolume.setSysfsPath(parts[sysfsIndex]);
		return cachedVolume;
	}

	private void readFstab()throws IOException{
		fstabLines.clear();
		String line;
		BufferedReader reader = new BufferedReader(new FileReader(fstabFile));
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(devMountPrefix)) {
				fstabLines.add(line);
			}
		}
		reader.close();
		fstabLines.trimToSize();
	}

	public List<Volume> getVolumes(Context context)
	{
		Map<String, Volume> volumeMap = new LinkedHashMap<String, Volume>();
		Volume firstVolume = new Volume(1);
		// The external storage directory is seeded first as type 1. A loader result with the same
		// path is then skipped, and the LinkedHashMap keeps the order: external directory,
		// primary, secondary.
		firstVolume.setPath(trimTrailingSlash(Environment.getExternalStorageDirectory().getAbsolutePath()));
		volumeMap.put(firstVolume.getPath(), firstVolume);
		Volume primary = getPrimaryLoader(context);
		if (primary != null && primary.getPath() != null && primary.getPath().trim().length() > 0 && !volumeMap.containsKey(primary.getPath()))
		{
			volumeMap.put(primary.getPath(), primary);
		}
		Volume secondary = getSecondaryLoader(context);
		if (secondary != null && secondary.getPath() != null && secondary.getPath().trim().length() > 0 && !volumeMap.containsKey(secondary.getPath()))
		{
			volumeMap.put(secondary.getPath(), secondary);
		}
		List<Volume> volumes = new ArrayList<Volume>();
		for (Volume volume : volumeMap.values())
		{
			volumes.add(volume);
		}

		return volumes;
	}

	private static String trimTrailingSlash(String path)
	{
		// Only one trailing slash is removed, so "/mnt/sdcard/" becomes "/mnt/sdcard".
		if (path != null && path.trim().endsWith("/"))
		{
			return path.trim().substring(0, path.length() - 1);
		}
		return path;
	}


	@Override
	public Volume getPrimaryLoader(Context context) {

		Volume primary;
		String primaryPath;
		// In the dual case the fstab entry is returned only if the mount output contains its path.
		// Otherwise the result is null, with no fallback to findVolumePath.
		if (isDualStorage(context)) {
			primary = loadVolume(primaryIndex);
			String mountedInfo = readMountedVolumes();
			if (!TextUtils.isEmpty(mountedInfo) && primary != null && mountedInfo.contains(primary.getPath())) {
				return primary;
			}
		} else {
			//拿到主路径，从底层文件系统中取
			primaryPath = findVolumePath(context, true);
			File primaryDir = null;
			if (primaryPath != null && primaryPath.trim().length()>0) {
				primaryDir = new File(primaryPath);
			}
			// In the single-storage case the path from getVolumePaths counts only if its directory
			// is writable.
			if (primaryDir != null && primaryDir.canWrite()) {
				primary = new Volume(0);
				primary.setPath(primaryPath);
				return primary;
			}
		}
		return null;
	}

	@Override
	public Volume getSecondaryLoader(Context context) {

		Volume secondary;
		// If the fstab entry is not mounted, control falls through to findVolumePath even on dual
		// storage.
		if (isDualStorage(context)) {
			secondary = loadVolume(secondaryIndex);
			String mountedInfo = readMountedVolumes();
			if (!TextUtils.isEmpty(mountedInfo) && secondary != null && mountedInfo.contains(secondary.getPath())) {
				return secondary;
			}
		}
		String secondaryPath = findVolumePath(context, false);
		if (secondaryPath != null && secondaryPath.trim().length()>0) {
			secondary = new Volume(1);
			secondary.setPath(secondaryPath);
			return secondary;
		}
		return null;
	}

	private String findVolumePath(Context context, boolean isPrimary) {

		String volumePath = null;
		try {
			StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumePaths = sm.getClass().getDeclaredMethod("getVolumePaths");
			getVolumePaths.setAccessible(true);
			Object result = getVolumePaths.invoke(sm);
			final String[] paths = (String[]) result;
			// With a single reported path, it belongs to the primary volume and there is no
			// secondary.
			if (paths.length <= 1) {
				if (isPrimary) {
					volumePath = paths[0];
				} else {
					volumePath = null;
				}
			} else {
				File zeroFile = new File(paths[0]);
				File oneFile = new File(paths[1]);
				if (zeroFile.canWrite() && oneFile.canWrite()) {
					// When both paths are writable and the system reports external storage as
					// removable, the roles swap. For example, with paths [/a, /b], primary gets /b
					// and secondary gets /a; otherwise primary gets /a.
					if (Environment.isExternalStorageRemovable()) {
						if (isPrimary) {
							volumePath = paths[1];
						} else {
							volumePath = paths[0];
						}
					} else {
						if (isPrimary) {
							volumePath = paths[0];
						} else {
							volumePath = paths[1];
						}
					}
				} else {
					// If either path is not writable, primary falls back to paths[0] and there is
					// no secondary.
					if (isPrimary) {
						volumePath = paths[0];
					} else {
						volumePath = null;
					}
				}
			}
			return volumePath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean isDualStorage(Context context) {
		// The result is true only when both fstab mount points appear among the reported volume
		// paths, skipping null paths and any containing "usb". For example, fstab paths
		// /mnt/sdcard and /mnt/extsd with volumes [/mnt/sdcard, /mnt/extsd, /mnt/usbhost1] give
		// matched = 2.
		if (fstabFile.exists()) {
			Volume primary = loadVolume(primaryIndex);
			Volume secondary = loadVolume(secondaryIndex);
			boolean primaryAccessble = (primary != null && !TextUtils.isEmpty(primary.getPath()));
			boolean secondaryAccessble = (secondary != null && !TextUtils.isEmpty(secondary.getPath()));
			String primaryPath = primaryAccessble ? primary.getPath() : "";
			String secondaryPath = secondaryAccessble ? secondary.getPath() : "";
			try {
				StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
				Method getVolumePaths = sm.getClass().getDeclaredMethod("getVolumePaths");
				getVolumePaths.setAccessible(true);
				Object result = getVolumePaths.invoke(sm);
				final String[] volumePaths = (String[]) result;
				int matched = 0;
				for (String volumePath : volumePaths) {
					if (volumePath == null || volumePath.toLowerCase().contains("usb")) {
						continue;
					}
					if (primaryAccessble && volumePath.equals(primaryPath)) {
						matched++;
					} else if (secondaryAccessble && volumePath.equals(secondaryPath)) {
						matched++;
					}
				}
				if (matched == 2) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The result is one concatenated string meant for contains checks, not a list. The second
	 * space-separated field of each fat line is appended with a "*" before it, and that of each
	 * fuse line with no separator. Lines containing secure or asec are skipped.
	 */
	private static String readMountedVolumes() {
		String volumesInfo = "";
		BufferedReader reader = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("mount");
			InputStream is = process.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains("secure") || line.contains("asec")) {
					continue;
				}
				if (line.contains("fat")) {
					String[] parts = line.split(" ");
					if (parts != null && parts.length > 1) {
						volumesInfo += "*" + parts[1];
					}
				} else if (line.contains("fuse")) {
					String[] parts = line.split(" ");
					if (parts != null && parts.length > 1) {
						volumesInfo += parts[1];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				try {
					process.getErrorStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				process.destroy();
			}
		}
		return volumesInfo;
	}
}
