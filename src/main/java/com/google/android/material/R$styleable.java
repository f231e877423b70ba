package com.google.android.material;

/**
 * Attribute lookup tables for the Material widgets. Each int[] lists attribute ids in the order a
 * TypedArray returns them, and each int constant named <Array>_<attr> is a position in that array,
 * not an attribute id. The int constants are compile-time constants, so javac copies their values
 * into calling classes; changing one here has no effect on callers until they are recompiled too.
 */
public final class R$styleable
{
  /**
   * Index constants are declared alphabetically, not by position: state_liftable is 3 while
   * state_lifted is 2, because the array below fixes the order. Always read a value through the
   * named constant, never by counting declarations.
   */
  public static final int AppBarLayoutStates_state_collapsed = 0;
  public static final int AppBarLayoutStates_state_collapsible = 1;
  public static final int AppBarLayoutStates_state_liftable = 3;
  public static final int AppBarLayoutStates_state_lifted = 2;
  /**
   * Every array here is in ascending numeric order, and its index constants cover exactly
   * 0..length-1 with no gaps or repeats. Here there are four entries and four indices, 0 to 3. A
   * new id has to go at its sorted place, and every index after it moves up by one.
   */
  public static final int[] AppBarLayoutStates = { 2130772311, 2130772312, 2130772313, 2130772314 };
  public static final int AppBarLayout_Layout_layout_scrollFlags = 0;
  public static final int AppBarLayout_Layout_layout_scrollInterpolator = 1;
  public static final int[] AppBarLayout_Layout = { 2130772315, 2130772316 };
  public static final int AppBarLayout_android_background = 0;
  public static final int AppBarLayout_android_keyboardNavigationCluster = 2;
  public static final int AppBarLayout_android_touchscreenBlocksFocus = 1;
  public static final int AppBarLayout_elevation = 3;
  public static final int AppBarLayout_expanded = 4;
  public static final int AppBarLayout_liftOnScroll = 5;
  /**
   * The smaller ids sort ahead of the larger ones, so the android_ entries take the lowest
   * positions. In this array they are 0 to 2 (16842964 is android_background at 0), and the others
   * start at 3.
   */
  public static final int[] AppBarLayout = { 16842964, 16843919, 16844096, 2130772030, 2130772309, 2130772310 };
  public static final int BottomAppBar_backgroundTint = 0;
  public static final int BottomAppBar_fabAlignmentMode = 1;
  public static final int BottomAppBar_fabCradleMargin = 2;
  public static final int BottomAppBar_fabCradleRoundedCornerRadius = 3;
  public static final int BottomAppBar_fabCradleVerticalOffset = 4;
  public static final int BottomAppBar_hideOnScroll = 5;
  public static final int[] BottomAppBar = { 2130772265, 2130772317, 2130772318, 2130772319, 2130772320, 2130772321 };
  /**
   * 2130772030 is the elevation entry in several arrays, at a different position in each. It is
   * index 3 in AppBarLayout, 0 here, 0 in FloatingActionButton, 3 in NavigationView and 1 in
   * SnackbarLayout. An index constant is only valid with the array its name starts with.
   */
  public static final int BottomNavigationView_elevation = 0;
  public static final int BottomNavigationView_itemBackground = 3;
  public static final int BottomNavigationView_itemHorizontalTranslationEnabled = 9;
  public static final int BottomNavigationView_itemIconSize = 4;
  public static final int BottomNavigationView_itemIconTint = 5;
  public static final int BottomNavigationView_itemTextAppearanceActive = 7;
  public static final int BottomNavigationView_itemTextAppearanceInactive = 6;
  public static final int BottomNavigationView_itemTextColor = 8;
  public static final int BottomNavigationView_labelVisibilityMode = 2;
  public static final int BottomNavigationView_menu = 1;
  /**
   * Ten entries for indices 0 to 9. menu is 1 because 2130772261 is the second smallest id, not
   * because of where it is declared.
   */
  public static final int[] BottomNavigationView = { 2130772030, 2130772261, 2130772322, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328, 2130772329 };
  public static final int BottomSheetBehavior_Layout_behavior_fitToContents = 3;
  public static final int BottomSheetBehavior_Layout_behavior_hideable = 1;
  public static final int BottomSheetBehavior_Layout_behavior_peekHeight = 0;
  public static final int BottomSheetBehavior_Layout_behavior_skipCollapsed = 2;
  public static final int[] BottomSheetBehavior_Layout = { 2130772330, 2130772331, 2130772332, 2130772333 };
  /**
   * Chip mixes five android_ ids (indices 0 to 4) with 29 others, giving 34 entries. The largest
   * index, chipEndPadding at 33, is length - 1. Any higher index would fall outside this array.
   */
  public static final int Chip_android_checkable = 4;
  public static final int Chip_android_ellipsize = 1;
  public static final int Chip_android_maxWidth = 2;
  public static final int Chip_android_text = 3;
  public static final int Chip_android_textAppearance = 0;
  public static final int Chip_checkedIcon = 25;
  public static final int Chip_checkedIconEnabled = 24;
  public static final int Chip_checkedIconVisible = 23;
  public static final int Chip_chipBackgroundColor = 9;
  public static final int Chip_chipCornerRadius = 11;
  public static final int Chip_chipEndPadding = 33;
  public static final int Chip_chipIcon = 16;
  public static final int Chip_chipIconEnabled = 15;
  public static final int Chip_chipIconSize = 18;
  public static final int Chip_chipIconTint = 17;
  public static final int Chip_chipIconVisible = 14;
  public static final int Chip_chipMinHeight = 10;
  public static final int Chip_chipStartPadding = 26;
  public static final int Chip_chipStrokeColor = 12;
  public static final int Chip_chipStrokeWidth = 13;
  /**
   * closeIcon is 5 because its id, 2130772224, is the smallest of the others and follows the five
   * android_ entries.
   */
  public static final int Chip_closeIcon = 5;
  public static final int Chip_closeIconEnabled = 20;
  public static final int Chip_closeIconEndPadding = 32;
  public static final int Chip_closeIconSize = 22;
  public static final int Chip_closeIconStartPadding = 31;
  public static final int Chip_closeIconTint = 21;
  public static final int Chip_closeIconVisible = 19;
  public static final int Chip_hideMotionSpec = 6;
  public static final int Chip_iconEndPadding = 28;
  public static final int Chip_iconStartPadding = 27;
  public static final int Chip_rippleColor = 7;
  public static final int Chip_showMotionSpec = 8;
  public static final int Chip_textEndPadding = 30;
  public static final int Chip_textStartPadding = 29;
  /**
   * The rippleColor, showMotionSpec and hideMotionSpec ids (2130772289, 2130772291, 2130772285)
   * also appear in FloatingActionButton and MaterialButton, at other positions.
   */
  public static final int[] Chip = { 16842804, 16842923, 16843039, 16843087, 16843237, 2130772224, 2130772285, 2130772289, 2130772291, 2130772334, 2130772335, 2130772336, 2130772337, 2130772338, 2130772339, 2130772340, 2130772341, 2130772342, 2130772343, 2130772344, 2130772345, 2130772346, 2130772347, 2130772348, 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355, 2130772356, 2130772357, 2130772358 };
  public static final int ChipGroup_checkedChip = 5;
  public static final int ChipGroup_chipSpacing = 0;
  public static final int ChipGroup_chipSpacingHorizontal = 1;
  public static final int ChipGroup_chipSpacingVertical = 2;
  public static final int ChipGroup_singleLine = 3;
  public static final int ChipGroup_singleSelection = 4;
  public static final int[] ChipGroup = { 2130772359, 2130772360, 2130772361, 2130772362, 2130772363, 2130772364 };
  public static final int CollapsingToolbarLayout_Layout_layout_collapseMode = 0;
  public static final int CollapsingToolbarLayout_Layout_layout_collapseParallaxMultiplier = 1;
  public static final int[] CollapsingToolbarLayout_Layout = { 2130772380, 2130772381 };
  public static final int CollapsingToolbarLayout_collapsedTitleGravity = 13;
  public static final int CollapsingToolbarLayout_collapsedTitleTextAppearance = 7;
  public static final int CollapsingToolbarLayout_contentScrim = 8;
  public static final int CollapsingToolbarLayout_expandedTitleGravity = 14;
  public static final int CollapsingToolbarLayout_expandedTitleMargin = 1;
  public static final int CollapsingToolbarLayout_expandedTitleMarginBottom = 5;
  public static final int CollapsingToolbarLayout_expandedTitleMarginEnd = 4;
  public static final int CollapsingToolbarLayout_expandedTitleMarginStart = 2;
  public static final int CollapsingToolbarLayout_expandedTitleMarginTop = 3;
  public static final int CollapsingToolbarLayout_expandedTitleTextAppearance = 6;
  public static final int CollapsingToolbarLayout_scrimAnimationDuration = 12;
  public static final int CollapsingToolbarLayout_scrimVisibleHeightTrigger = 11;
  public static final int CollapsingToolbarLayout_statusBarScrim = 9;
  public static final int CollapsingToolbarLayout_title = 0;
  public static final int CollapsingToolbarLayout_titleEnabled = 15;
  public static final int CollapsingToolbarLayout_toolbarId = 10;
  public static final int[] CollapsingToolbarLayout = { 2130772004, 2130772365, 2130772366, 2130772367, 2130772368, 2130772369, 2130772370, 2130772371, 2130772372, 2130772373, 2130772374, 2130772375, 2130772376, 2130772377, 2130772378, 2130772379 };
  /**
   * DesignTheme and MaterialComponentsTheme both hold 2130772278 and 2130772279. They are at 0 and
   * 1 here but at 5 and 6 in MaterialComponentsTheme, so the two index sets cannot be swapped.
   */
  public static final int DesignTheme_bottomSheetDialogTheme = 0;
  public static final int DesignTheme_bottomSheetStyle = 1;
  public static final int[] DesignTheme = { 2130772278, 2130772279 };
  /**
   * A single-entry array, so its only valid index is 0.
   */
  public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 0;
  public static final int[] FloatingActionButton_Behavior_Layout = { 2130772389 };
  public static final int FloatingActionButton_backgroundTint = 1;
  public static final int FloatingActionButton_backgroundTintMode = 2;
  public static final int FloatingActionButton_borderWidth = 10;
  public static final int FloatingActionButton_elevation = 0;
  public static final int FloatingActionButton_fabCustomSize = 7;
  public static final int FloatingActionButton_fabSize = 6;
  public static final int FloatingActionButton_hideMotionSpec = 3;
  public static final int FloatingActionButton_hoveredFocusedTranslationZ = 8;
  public static final int FloatingActionButton_maxImageSize = 12;
  public static final int FloatingActionButton_pressedTranslationZ = 9;
  public static final int FloatingActionButton_rippleColor = 4;
  public static final int FloatingActionButton_showMotionSpec = 5;
  public static final int FloatingActionButton_useCompatPadding = 11;
  public static final int[] FloatingActionButton = { 2130772030, 2130772265, 2130772266, 2130772285, 2130772289, 2130772291, 2130772382, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387, 2130772388 };
  public static final int FlowLayout_itemSpacing = 0;
  public static final int FlowLayout_lineSpacing = 1;
  public static final int[] FlowLayout = { 2130772390, 2130772391 };
  public static final int ForegroundLinearLayout_android_foreground = 0;
  public static final int ForegroundLinearLayout_android_foregroundGravity = 1;
  public static final int ForegroundLinearLayout_foregroundInsidePadding = 2;
  public static final int[] ForegroundLinearLayout = { 16843017, 16843264, 2130772392 };
  public static final int MaterialButton_android_insetBottom = 3;
  public static final int MaterialButton_android_insetLeft = 0;
  public static final int MaterialButton_android_insetRight = 1;
  public static final int MaterialButton_android_insetTop = 2;
  public static final int MaterialButton_backgroundTint = 7;
  public static final int MaterialButton_backgroundTintMode = 8;
  public static final int MaterialButton_cornerRadius = 15;
  public static final int MaterialButton_icon = 4;
  public static final int MaterialButton_iconGravity = 14;
  public static final int MaterialButton_iconPadding = 13;
  public static final int MaterialButton_iconSize = 12;
  public static final int MaterialButton_iconTint = 5;
  public static final int MaterialButton_iconTintMode = 6;
  public static final int MaterialButton_rippleColor = 9;
  public static final int MaterialButton_strokeColor = 10;
  public static final int MaterialButton_strokeWidth = 11;
  /**
   * The four android_inset ids hold 0 to 3, in left, right, top, bottom order, which follows their
   * ids rather than the declaration order.
   */
  public static final int[] MaterialButton = { 16843191, 16843192, 16843193, 16843194, 2130772010, 2130772212, 2130772213, 2130772265, 2130772266, 2130772289, 2130772292, 2130772293, 2130772393, 2130772394, 2130772395, 2130772396 };
  public static final int MaterialCardView_strokeColor = 0;
  public static final int MaterialCardView_strokeWidth = 1;
  public static final int[] MaterialCardView = { 2130772292, 2130772293 };
  /**
   * snackbarButtonStyle is 31, the last of 32 entries, because its id 2130772397 is the largest in
   * this array, even though it sits mid-list alphabetically.
   */
  public static final int MaterialComponentsTheme_bottomSheetDialogTheme = 5;
  public static final int MaterialComponentsTheme_bottomSheetStyle = 6;
  public static final int MaterialComponentsTheme_chipGroupStyle = 7;
  public static final int MaterialComponentsTheme_chipStandaloneStyle = 8;
  public static final int MaterialComponentsTheme_chipStyle = 9;
  public static final int MaterialComponentsTheme_colorAccent = 2;
  public static final int MaterialComponentsTheme_colorBackgroundFloating = 3;
  public static final int MaterialComponentsTheme_colorPrimary = 0;
  public static final int MaterialComponentsTheme_colorPrimaryDark = 1;
  public static final int MaterialComponentsTheme_colorSecondary = 10;
  public static final int MaterialComponentsTheme_editTextStyle = 4;
  public static final int MaterialComponentsTheme_floatingActionButtonStyle = 11;
  public static final int MaterialComponentsTheme_materialButtonStyle = 12;
  public static final int MaterialComponentsTheme_materialCardViewStyle = 13;
  public static final int MaterialComponentsTheme_navigationViewStyle = 14;
  public static final int MaterialComponentsTheme_scrimBackground = 15;
  public static final int MaterialComponentsTheme_snackbarButtonStyle = 31;
  public static final int MaterialComponentsTheme_tabStyle = 16;
  public static final int MaterialComponentsTheme_textAppearanceBody1 = 17;
  public static final int MaterialComponentsTheme_textAppearanceBody2 = 18;
  public static final int MaterialComponentsTheme_textAppearanceButton = 19;
  public static final int MaterialComponentsTheme_textAppearanceCaption = 20;
  public static final int MaterialComponentsTheme_textAppearanceHeadline1 = 21;
  public static final int MaterialComponentsTheme_textAppearanceHeadline2 = 22;
  public static final int MaterialComponentsTheme_textAppearanceHeadline3 = 23;
  public static final int MaterialComponentsTheme_textAppearanceHeadline4 = 24;
  public static final int MaterialComponentsTheme_textAppearanceHeadline5 = 25;
  public static final int MaterialComponentsTheme_textAppearanceHeadline6 = 26;
  public static final int MaterialComponentsTheme_textAppearanceOverline = 27;
  public static final int MaterialComponentsTheme_textAppearanceSubtitle1 = 28;
  public static final int MaterialComponentsTheme_textAppearanceSubtitle2 = 29;
  public static final int MaterialComponentsTheme_textInputStyle = 30;
  /**
   * The 32 ids are ascending, and index 31 is the highest. Snackbar below holds the same
   * 2130772397 at index 0.
   */
  public static final int[] MaterialComponentsTheme = { 2130772151, 2130772152, 2130772153, 2130772160, 2130772174, 2130772278, 2130772279, 2130772280, 2130772281, 2130772282, 2130772283, 2130772284, 2130772286, 2130772287, 2130772288, 2130772290, 2130772294, 2130772295, 2130772296, 2130772297, 2130772298, 2130772299, 2130772300, 2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772397 };
  public static final int NavigationView_android_background = 0;
  public static final int NavigationView_android_fitsSystemWindows = 1;
  public static final int NavigationView_android_maxWidth = 2;
  public static final int NavigationView_elevation = 3;
  public static final int NavigationView_headerLayout = 9;
  public static final int NavigationView_itemBackground = 5;
  public static final int NavigationView_itemHorizontalPadding = 10;
  public static final int NavigationView_itemIconPadding = 11;
  public static final int NavigationView_itemIconTint = 6;
  public static final int NavigationView_itemTextAppearance = 8;
  public static final int NavigationView_itemTextColor = 7;
  public static final int NavigationView_menu = 4;
  public static final int[] NavigationView = { 16842964, 16842973, 16843039, 2130772030, 2130772261, 2130772323, 2130772325, 2130772328, 2130772398, 2130772399, 2130772400, 2130772401 };
  public static final int ScrimInsetsFrameLayout_insetForeground = 0;
  public static final int[] ScrimInsetsFrameLayout = { 2130772402 };
  public static final int ScrollingViewBehavior_Layout_behavior_overlapTop = 0;
  public static final int[] ScrollingViewBehavior_Layout = { 2130772403 };
  /**
   * SnackbarLayout and Snackbar are separate arrays with separate indices:
   * SnackbarLayout_android_maxWidth and Snackbar_snackbarButtonStyle are both 0 but refer to
   * different ids.
   */
  public static final int SnackbarLayout_android_maxWidth = 0;
  public static final int SnackbarLayout_elevation = 1;
  public static final int SnackbarLayout_maxActionInlineWidth = 2;
  public static final int[] SnackbarLayout = { 16843039, 2130772030, 2130772405 };
  public static final int Snackbar_snackbarButtonStyle = 0;
  public static final int Snackbar_snackbarStyle = 1;
  public static final int[] Snackbar = { 2130772397, 2130772404 };
  public static final int TabItem_android_icon = 0;
  public static final int TabItem_android_layout = 1;
  public static final int TabItem_android_text = 2;
  public static final int[] TabItem = { 16842754, 16842994, 16843087 };
  /**
   * TabLayout has no android_ entries, so its ids run in one unbroken ascending sequence over 25
   * entries. Each index is the id minus 2130772406; for example tabRippleColor is 2130772429 -
   * 2130772406 = 23.
   */
  public static final int TabLayout_tabBackground = 3;
  public static final int TabLayout_tabContentStart = 2;
  public static final int TabLayout_tabGravity = 9;
  public static final int TabLayout_tabIconTint = 21;
  public static final int TabLayout_tabIconTintMode = 22;
  public static final int TabLayout_tabIndicator = 4;
  public static final int TabLayout_tabIndicatorAnimationDuration = 6;
  public static final int TabLayout_tabIndicatorColor = 0;
  public static final int TabLayout_tabIndicatorFullWidth = 7;
  public static final int TabLayout_tabIndicatorGravity = 5;
  public static final int TabLayout_tabIndicatorHeight = 1;
  public static final int TabLayout_tabInlineLabel = 10;
  public static final int TabLayout_tabMaxWidth = 12;
  public static final int TabLayout_tabMinWidth = 11;
  public static final int TabLayout_tabMode = 8;
  public static final int TabLayout_tabPadding = 20;
  public static final int TabLayout_tabPaddingBottom = 19;
  public static final int TabLayout_tabPaddingEnd = 18;
  public static final int TabLayout_tabPaddingStart = 16;
  public static final int TabLayout_tabPaddingTop = 17;
  public static final int TabLayout_tabRippleColor = 23;
  public static final int TabLayout_tabSelectedTextColor = 15;
  public static final int TabLayout_tabTextAppearance = 13;
  public static final int TabLayout_tabTextColor = 14;
  public static final int TabLayout_tabUnboundedRipple = 24;
  public static final int[] TabLayout = { 2130772406, 2130772407, 2130772408, 2130772409, 2130772410, 2130772411, 2130772412, 2130772413, 2130772414, 2130772415, 2130772416, 2130772417, 2130772418, 2130772419, 2130772420, 2130772421, 2130772422, 2130772423, 2130772424, 2130772425, 2130772426, 2130772427, 2130772428, 2130772429, 2130772430 };
  /**
   * textColorHint is 0 and hint is 1 because 16842906 is less than 16843088. Their declared order
   * here is the reverse.
   */
  public static final int TextInputLayout_android_hint = 1;
  public static final int TextInputLayout_android_textColorHint = 0;
  /**
   * The box* indices are not in alphabetical order: boxBackgroundColor is 26, but
   * boxBackgroundMode is 19. Take each position from its constant, not from the neighbouring
   * names.
   */
  public static final int TextInputLayout_boxBackgroundColor = 26;
  public static final int TextInputLayout_boxBackgroundMode = 19;
  public static final int TextInputLayout_boxCollapsedPaddingTop = 20;
  public static final int TextInputLayout_boxCornerRadiusBottomEnd = 24;
  public static final int TextInputLayout_boxCornerRadiusBottomStart = 23;
  public static final int TextInputLayout_boxCornerRadiusTopEnd = 22;
  public static final int TextInputLayout_boxCornerRadiusTopStart = 21;
  public static final int TextInputLayout_boxStrokeColor = 25;
  /**
   * boxStrokeWidth is 27, the last index of the 28-entry array.
   */
  public static final int TextInputLayout_boxStrokeWidth = 27;
  public static final int TextInputLayout_counterEnabled = 10;
  public static final int TextInputLayout_counterMaxLength = 11;
  public static final int TextInputLayout_counterOverflowTextAppearance = 13;
  public static final int TextInputLayout_counterTextAppearance = 12;
  public static final int TextInputLayout_errorEnabled = 8;
  public static final int TextInputLayout_errorTextAppearance = 9;
  public static final int TextInputLayout_helperText = 5;
  public static final int TextInputLayout_helperTextEnabled = 6;
  public static final int TextInputLayout_helperTextTextAppearance = 7;
  public static final int TextInputLayout_hintAnimationEnabled = 3;
  public static final int TextInputLayout_hintEnabled = 2;
  public static final int TextInputLayout_hintTextAppearance = 4;
  public static final int TextInputLayout_passwordToggleContentDescription = 16;
  public static final int TextInputLayout_passwordToggleDrawable = 15;
  public static final int TextInputLayout_passwordToggleEnabled = 14;
  public static final int TextInputLayout_passwordToggleTint = 17;
  public static final int TextInputLayout_passwordToggleTintMode = 18;
  public static final int[] TextInputLayout = { 16842906, 16843088, 2130772431, 2130772432, 2130772433, 2130772434, 2130772435, 2130772436, 2130772437, 2130772438, 2130772439, 2130772440, 2130772441, 2130772442, 2130772443, 2130772444, 2130772445, 2130772446, 2130772447, 2130772448, 2130772449, 2130772450, 2130772451, 2130772452, 2130772453, 2130772454, 2130772455, 2130772456 };
  /**
   * 16842804 is textAppearance in both Chip and ThemeEnforcement, at index 0 in each.
   */
  public static final int ThemeEnforcement_android_textAppearance = 0;
  public static final int ThemeEnforcement_enforceMaterialTheme = 1;
  public static final int ThemeEnforcement_enforceTextAppearance = 2;
  public static final int[] ThemeEnforcement = { 16842804, 2130772457, 2130772458 };
}
