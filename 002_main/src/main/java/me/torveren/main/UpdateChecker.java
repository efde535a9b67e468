package me.torveren.main;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads the plugin's RSS feed: version is the newest item's title, link its link.
 */
public class UpdateChecker {
	private UpdateCheckerPlugin plugin;
	private String feed;
	String version;
	String link;

	public UpdateChecker(UpdateCheckerPlugin plugin, String feed) {
		this.plugin = plugin;
		this.feed = feed;
	}

	/**
	 * True when the feed's newest version is above the running one. A feed that can't be read is logged and
	 * answers false.
	 */
	public boolean updateNeeded(main main) {
		try (InputStream input = new URL(feed).openStream()) {
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getElementsByTagName("item").item(0);
			version = item.getElementsByTagName("title").item(0).getTextContent();
			link = item.getElementsByTagName("link").item(0).getTextContent();
			return newer(version, main.getDescription().getVersion());
		} catch (Exception e) {
			plugin.getLogger().warning("Could not read the update feed " + feed + ": " + e);
			return false;
		}
	}

	/** Compares the first dotted number in the title with the running version, part by part. */
	private static boolean newer(String title, String current) {
		Matcher m = Pattern.compile("\\d+(\\.\\d+)*").matcher(title);
		if (!m.find()) {
			return false;
		}
		String[] a = m.group().split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
