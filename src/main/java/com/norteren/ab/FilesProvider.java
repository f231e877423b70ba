package com.norteren.ab;

import androidx.core.content.FileProvider;

/**
 * The FileProvider declared under &lt;package&gt;.files, for ShareFile's `fileProvider: 'files'`;
 * a second provider entry needs a class name of its own.
 */
public class FilesProvider extends FileProvider {
}
