package me.torveren.main;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLConnection;
import java.net.URL;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Asks the plugin site's files API for the project's files (a JSON array, oldest first). main.version gets the
 * newest file's name and main.versionout the notice main prints when that file is newer. With no files, or no
 * answer, versionout reads "There are no files for this project".
 */
public class Update
{
	public Update(int projectID)
	{
		main.versionout = "There are no files for this project";
		try
		{
			URLConnection conn = new URL("http://api.curseforge.com/servermods/files?projectIds=" + projectID).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			JSONArray files = (JSONArray) JSONValue.parse(in);
			in.close();
			if(files != null && files.size() > 0)
			{
				JSONObject newest = (JSONObject) files.get(files.size() - 1);
				main.version = (String) newest.get("name");
				main.versionout = "A new version is available: " + main.version + ", get it from: " + newest.get("downloadUrl");
			}
		}
		catch(IOException | RuntimeException e)
		{
			// versionout stays "There are no files for this project"
		}
	}
}
