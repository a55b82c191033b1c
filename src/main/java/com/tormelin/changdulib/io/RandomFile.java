package com.tormelin.changdulib.io;

import com.tormelin.changdulib.load.LoadTask;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/** A random-access file that a load task reads. */
public class RandomFile extends RandomAccessFile implements LoadTask {

	/**
	 * RandomAccessFile already has every LoadTask method, so nothing is added.
	 */
	public RandomFile(String path, String mode) throws FileNotFoundException {
		super(path, mode);
	}
}
