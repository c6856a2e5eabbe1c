// Stand-in for KJFrame's KJFileParams (org.kymjs.aframe.http): the text fields and files of a
// multipart POST, in the order they were put.
package org.kymjs.aframe.http;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class KJFileParams {

	final Map<String, String> textParams = new LinkedHashMap<String, String>();
	final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

	public void put(String key, String value) {
		textParams.put(key, value);
	}

	/** A file part read from in, sent under fileName; the stream is closed after sending. */
	public void put(String key, InputStream in, String fileName) {
		fileParams.put(key, new FilePart(in, fileName));
	}

	static class FilePart {
		final InputStream in;
		final String fileName;

		FilePart(InputStream in, String fileName) {
			this.in = in;
			this.fileName = fileName;
		}
	}
}
