package com.example.orders;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * The deployment extension of the test bundle com.example.orders: notes each run in the
 * console home.
 */
public class CountDeployment implements Runnable {
	public void run() {
		try {
			Files.write(Paths.get(System.getProperty("com.ibm.isclite.home"), "deployments.log"),
					"ran\n".getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
