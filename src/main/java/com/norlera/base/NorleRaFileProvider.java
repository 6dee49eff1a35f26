/*
 * Subclasses FileProvider unchanged, giving the app its own provider class to declare.
 */
package com.norlera.base;

import androidx.core.content.FileProvider;

public class NorleRaFileProvider extends FileProvider {
}
