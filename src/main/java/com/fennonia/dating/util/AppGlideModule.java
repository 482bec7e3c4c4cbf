/*
 * Registers the app with Glide's annotation processor through @GlideModule and keeps every default
 * setting.
 */
package com.fennonia.dating.util;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
