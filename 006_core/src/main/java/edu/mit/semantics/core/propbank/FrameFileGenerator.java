/*
 * Standalone tool that merges the per-predicate PropBank frame files into one data/frames.xml, the
 * file SemanticsPlugin reads. Each .xml file's lines are trimmed and copied into a single frameset
 * element. Lines beginning with a DOCTYPE or frameset tag are dropped, so each input's own wrapper
 * does not nest. Reading and writing use the platform default charset.
 */
package edu.mit.semantics.core.propbank;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * This class will collate the existing frame files into a single
 * frames.xml.
 */
public class FrameFileGenerator {

	public static void main(final String[] args) throws IOException {
		final File frameDir = getFrameDir();
		final File outputFile = getFrameFile();
		if (outputFile.exists()) {
			outputFile.delete();
		}
		outputFile.createNewFile();

		final BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(outputFile)));

		final String headerLine = "<!DOCTYPE";
		final String openingTag = "<frameset>";
		final String closingTag = "</frameset>";
		final String xmlSuffix = ".xml";

		writer.write("<?xml version=\"1.0\"?>\n");
		writer.write(openingTag + '\n');

		// listFiles returns null if the directory is missing, causing NullPointerException, and
		// its order is unspecified, so output order can vary.
		for (final File file : frameDir.listFiles()) {
			if (!file.getName().endsWith(xmlSuffix)) {
				continue;
			}

			System.out.println(file.getName());

			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(file)));

			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Trimming first means indented wrapper tags are dropped too; anything else on a
				// dropped line is lost with it.
				if (line.startsWith(headerLine)
						|| line.startsWith(openingTag)
						|| line.startsWith(closingTag)) {
					continue;
				}
				writer.write(line);
				writer.write('\n');
			}
			reader.close();
		}

		writer.write(closingTag + '\n');
		writer.flush();

		writer.close();
	}

	public static File getFrameDir() {
		// Example: user.dir /ws/Plugins/core gives /ws/Projects
		// Workspace/edu.upenn.propbank/data/frames; a working directory with fewer than two
		// ancestors makes getParentFile return null.
		final File thisProject = new File(System.getProperty("user.dir"));
		final File pluginsWorkspace = thisProject.getParentFile();
		final File workspacesFolder = pluginsWorkspace.getParentFile();

		final File projectsWorkspace = new File(workspacesFolder,
				"Projects Workspace");
		final File propbankProject = new File(projectsWorkspace,
				"edu.upenn.propbank");
		final File dataFolder = new File(propbankProject, "data");
		return new File(dataFolder, "frames");
	}

	public static File getFrameFile() {
		final File thisProject = new File(System.getProperty("user.dir"));
		final File dataDir = new File(thisProject, "data");
		return new File(dataDir, "frames.xml");
	}

}
