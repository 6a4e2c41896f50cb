/*
 * Plain FileProvider subclass backing the logger's emailed log file URIs.
 */
package com.sap.mp.cordova.plugins.logger;

import androidx.core.content.FileProvider;

public class LoggerFileProvider extends FileProvider {}
