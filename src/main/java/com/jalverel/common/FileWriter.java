package com.jalverel.common;

import com.jalverel.servlet.Init;

import java.io.File;
import java.io.IOException;

/**
 * Writes a file inside the web application: the path is taken relative to the application root
 * and resolved through Init.getRealPath. The file is opened on the first write.
 */
public class FileWriter {
	private File file;
	private java.io.FileWriter writer = null;

	public FileWriter(String path) {
		this.file = new File(Init.getRealPath(path));
	}

	/**
	 * Makes the directory of this path, with its parents.
	 */
	public boolean mkdirs() {
		return file.mkdirs();
	}

	public void write(String s) throws IOException {
		if (writer == null) writer = new java.io.FileWriter(file);
		writer.write(s);
	}

	public void close() throws IOException {
		if (writer != null) writer.close();
	}
}
