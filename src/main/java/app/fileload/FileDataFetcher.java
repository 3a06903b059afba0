/*
 * Wraps a File in the generic m_2 base by passing the file unchanged to its constructor.
 */
package app.fileload;

import java.io.File;

import app.resource2.m_2;

public class FileDataFetcher extends m_2<File> {
    public FileDataFetcher(File data) {
        super(data);
    }
}
