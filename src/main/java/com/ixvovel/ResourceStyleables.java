/*
 * Integer constants for custom layout attributes. Each int array lists the attribute ids of one
 * attribute set. Each index constant that shares an array's name prefix gives a position in that
 * array, so an array and its indices must change together.
 */
package com.ixvovel;

public final class ResourceStyleables
{
    public static final class Styleable
    {
        /**
         * Each index is a position in the array named by its prefix. For example,
         * MapAttrs_cameraZoom = 4 selects the fifth entry of MapAttrs. Valid indices run from 0 up
         * to the array length minus one: 1 for AdsAttrs and 13 for MapAttrs.
         */
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adUnitId = 1;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 0;
        public static final int FlowLayout_LayoutParams_layout_newLine = 1;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static final int FlowLayout_debugDraw = 0;
        public static final int FlowLayout_horizontalSpacing = 1;
        public static final int FlowLayout_orientation = 2;
        public static final int FlowLayout_verticalSpacing = 3;
        public static final int MapAttrs_cameraBearing = 0;
        public static final int MapAttrs_cameraTargetLat = 1;
        public static final int MapAttrs_cameraTargetLng = 2;
        public static final int MapAttrs_cameraTilt = 3;
        public static final int MapAttrs_cameraZoom = 4;
        public static final int MapAttrs_mapType = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;

        /**
         * Array lengths match their index constants: 2 for AdsAttrs, 4 for FlowLayout, 3 for
         * FlowLayout_LayoutParams and 14 for MapAttrs.
         */
        public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001 };
        public static final int[] FlowLayout = { 0x7f010007, 0x7f010008, 0x7f01000d, 0x7f010015 };
        public static final int[] FlowLayout_LayoutParams = { 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int[] MapAttrs = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
                0x7f010006, 0x7f01000c, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
                0x7f010012, 0x7f010013, 0x7f010014, 0x7f010016 };
    }
}
