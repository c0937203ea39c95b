/*
 * Declares an empty final class with no fields, constructors or methods of its own.
 */
package com.velmetor.safes.feature.image;

public final class ImagePlaceholder {}
