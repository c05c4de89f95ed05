package pw.solravel.superspy;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the update checker that plug-ins copy in from the plug-in site, written from its
 * caller. At construction it asks the site's file service (the system property updater.host, by
 * default its public address) for the project's files; when the newest one names another version
 * than the plug-in's, it is downloaded into plugins/update/ under the name of the plug-in's file.
 */
public class Updater {

	public enum UpdateType {
		DEFAULT
	}

	public enum UpdateResult {
		SUCCESS, NO_UPDATE, FAIL_NOVERSION, FAIL_BADID, FAIL_APIKEY, FAIL_DOWNLOAD, FAIL_DBO, UPDATE_AVAILABLE
	}

	private UpdateResult result;

	public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
		List<Map<String, Object>> files;
		try (InputStream in = new URL(System.getProperty("updater.host", "https://api.curseforge.com") + "/servermods/files?projectIds=" + id).openStream()) {
			files = new Yaml().load(in);
		} catch (Exception e) {
			result = UpdateResult.FAIL_DBO;
			return;
		}
		if (files.isEmpty()) {
			result = UpdateResult.FAIL_BADID;
			return;
		}
		Map<String, Object> newest = files.get(files.size() - 1);
		String name = (String) newest.get("name");
		int versionIndex = name.lastIndexOf(" v");
		if (versionIndex < 0) {
			result = UpdateResult.FAIL_NOVERSION;
		} else if (name.substring(versionIndex + 2).equals(plugin.getDescription().getVersion())) {
			result = UpdateResult.NO_UPDATE;
		} else {
			File folder = new File(plugin.getDataFolder().getParentFile(), "update");
			folder.mkdirs();
			try (InputStream in = new URL((String) newest.get("downloadUrl")).openStream()) {
				Files.copy(in, new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				result = UpdateResult.SUCCESS;
				if (announce) {
					plugin.getLogger().info("Downloaded " + name + " to " + folder);
				}
			} catch (Exception e) {
				result = UpdateResult.FAIL_DOWNLOAD;
			}
		}
	}

	public UpdateResult getResult() {
		return result;
	}
}
