// Stand-in for the Analytic Server's container API: a container is a zip file of items.
package com.spss.ae.client.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipFile;

import com.spss.utilities.path.Path;

public class ContainerApi {

	public ItemContent getContainerItemContent(Path container, String item) {
		try (ZipFile zip = new ZipFile(container.asAbsolute()); InputStream in = zip.getInputStream(zip.getEntry(item))) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				bytes.write(buffer, 0, n);
			return new ItemContent(bytes.toByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static class ItemContent {

		private final byte[] bytes;

		ItemContent(byte[] bytes) {
			this.bytes = bytes;
		}

		public InputStream getInputStream() {
			return new ByteArrayInputStream(bytes);
		}
	}
}
