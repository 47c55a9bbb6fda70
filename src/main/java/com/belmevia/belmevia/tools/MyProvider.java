/*
 * Empty subclass of FileProvider; all of its behaviour comes from the androidx class.
 */
package com.belmevia.belmevia.tools;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {
}
