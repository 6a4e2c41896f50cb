package com.sap.mp.cordova.plugins.attachmentViewer;

import androidx.core.content.FileProvider;

/**
 * The provider of the attachment copies (authority <package>.KapselAttachmentViewer), its own class
 * so its entry does not clash with other FileProviders of the app.
 */
public class FileProviderWithWorkaround extends FileProvider {}
