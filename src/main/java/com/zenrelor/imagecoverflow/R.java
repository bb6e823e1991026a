package com.zenrelor.imagecoverflow;

public final class R {
    public static final class id {
        public static final int bottom = 0x7f0a0005;
        public static final int center_vertical = 0x7f0a0006;
        public static final int match_parent = 0x7f0a0008;
        public static final int top = 0x7f0a0007;
        public static final int wrap_content = 0x7f0a0009;
    }
    public static final class attr {
        public static final int coverflowGravity = 0x7f010008;
        public static final int coverflowLayoutMode = 0x7f010009;
        public static final int reflectionGap = 0x7f010006;
        public static final int reflectionHeight = 0x7f010005;
        public static final int topImageClickEnable = 0x7f010007;
        public static final int visibleImage = 0x7f010004;
    }
    public static final class styleable {
        /** Attributes that can be used with a ImageCoverFlowView.
           @see #ImageCoverFlowView_coverflowGravity
           @see #ImageCoverFlowView_coverflowLayoutMode
           @see #ImageCoverFlowView_reflectionGap
           @see #ImageCoverFlowView_reflectionHeight
           @see #ImageCoverFlowView_topImageClickEnable
           @see #ImageCoverFlowView_visibleImage
         */
        public static final int[] ImageCoverFlowView = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
        };

        /**
          @attr name com.zenrelor.imagecoverflow:coverflowGravity
        */
        public static final int ImageCoverFlowView_coverflowGravity = 4;
        /**
          @attr name com.zenrelor.imagecoverflow:coverflowLayoutMode
        */
        public static final int ImageCoverFlowView_coverflowLayoutMode = 5;
        public static final int ImageCoverFlowView_reflectionGap = 2;
        public static final int ImageCoverFlowView_reflectionHeight = 1;
        public static final int ImageCoverFlowView_topImageClickEnable = 3;
        /**
@attr name com.zenrelor.imagecoverflow:visibleImage
*/
        public static final int ImageCoverFlowView_visibleImage = 0;
    };
}
