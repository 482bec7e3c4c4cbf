package com.fennonia.dating.util;

/**
 * Declares no overrides, so Glide's default configuration applies.
 */
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
