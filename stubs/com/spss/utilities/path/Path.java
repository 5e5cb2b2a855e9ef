// Stand-in for the Analytic Server's path: a file URI.
package com.spss.utilities.path;

import java.io.File;

public class Path {

	private final String fileUri;

	public Path(String fileUri) {
		this.fileUri = fileUri;
	}

	public File asAbsolute() {
		return new File(fileUri.replaceFirst("^file://", "")).getAbsoluteFile();
	}
}
