package org.fensavia.pipeline1;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Pipeline 1: lists the task scripts of its home.
 */
public class TaskScripts {
	/**
	 * Names of the task scripts in the scripts folder of the home that pipeline1.home names.
	 */
	public static List<String> list() throws FileNotFoundException {
		File folder = new File(System.getProperty("pipeline1.home"), "scripts");
		String[] files = folder.list();
		if (files == null)
			throw new FileNotFoundException("No scripts folder: " + folder);
		List<String> names = new ArrayList<>();
		for (String file : files)
			if (file.endsWith(".taskScript"))
				names.add(file.substring(0, file.length() - ".taskScript".length()));
		Collections.sort(names);
		return names;
	}
}
