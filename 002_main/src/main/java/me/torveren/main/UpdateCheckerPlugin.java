/*
 * Checks whether a newer plugin version is published by handing an update feed address to
 * UpdateChecker and asking it about the given main instance. It prints the new version and link,
 * or an up-to-date line, and returns true only when an update is needed.
 */
package me.torveren.main;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class UpdateCheckerPlugin extends JavaPlugin {
	Logger log = Logger.getLogger("Minecraft");
	protected UpdateChecker updateChecker;
	protected main main;
	String pre = "[ProtectAnimals] ";
	
	public boolean check(main main) {
		log = this.getLogger();
		updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/bukkit-plugins/protectanimals/files.rss");
		if (updateChecker.updateNeeded(main)) {
			System.out.println(pre + "A new version is available: " + updateChecker.version);
			System.out.println(pre + "Get it from: " + updateChecker.link);
			return true;
		}
		System.out.println(pre + "You got the latest version");
		return false;
	}
}
