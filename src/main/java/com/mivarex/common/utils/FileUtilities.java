package com.mivarex.common.utils;

import com.mivarex.common.CacheManager.PrintStreamPurpose;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtilities {

	/**
	 * Writes the text to a new temporary file, removed when the JVM exits, and returns its path.
	 */
	public static String createTemporaryFile(CharSequence text, PrintStreamPurpose purpose) {
		try {
			// The name starts with mivarex and ends with the suffix, e.g. mivarex4821.xml.
			File file = File.createTempFile("mivarex", purpose.suffix);
			file.deleteOnExit();
			// The text is encoded as UTF-8.
			Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
			return file.getAbsolutePath();
		} catch (IOException e) {
			// An I/O failure is rethrown unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}
}
