/* Stand-in for the LevelPlay SDK (see LevelPlay). */
package com.unity3d.mediation;

public class LevelPlayAdInfo {
}
