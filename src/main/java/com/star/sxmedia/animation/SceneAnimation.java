package com.star.sxmedia.animation;

/**
 * Frame animation of the shake screens; only held as a field type there.
 */
public class SceneAnimation {
}
