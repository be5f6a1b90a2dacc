/*
 * Names three editor modes: standard, application draft and read-only preview.
 */
package com.core.dream_sakura.region;

public enum RegionEditorMode { STANDARD, APPLICATION_DRAFT, READ_ONLY_PREVIEW }
