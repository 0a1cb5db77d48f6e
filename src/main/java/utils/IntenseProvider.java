/*
 * Subclass of FileProvider that adds nothing and inherits all its behavior unchanged.
 */
package utils;

import androidx.core.content.FileProvider;

public class IntenseProvider extends FileProvider {
}
