/*
 * Holds only public static final int fields, each a resource id for a dimension value. There are
 * no methods or mutable state, so nothing depends on call order. No two fields share a value.
 */
package app.res.dimen;

/**
 * Resource ids of dimension values.
 */
public final class Dimens {

    /**
     * Each field is a compile-time constant, so Java copies its value into any class that reads
     * it. Changing a number here only takes effect once those classes are recompiled.
     */
    public static final int fastscroll_default_thickness = 2131165332;
    public static final int fastscroll_margin            = 2131165333;
    public static final int fastscroll_minimum_range     = 2131165334;

    /**
     * The seven compat ids run consecutively from 2131165274 to 2131165280, rising in alphabetical
     * order of their names.
     */
    public static final int compat_button_inset_horizontal_material = 2131165274;
    public static final int compat_button_inset_vertical_material   = 2131165275;
    public static final int compat_button_padding_horizontal_material = 2131165276;
    public static final int compat_button_padding_vertical_material = 2131165277;
    public static final int compat_control_corner_material = 2131165278;
    public static final int compat_notification_large_icon_max_height = 2131165279;
    public static final int compat_notification_large_icon_max_width = 2131165280;
    /**
     * These three ids form their own consecutive run, separate from the fastscroll run just above
     * them.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165345;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165346;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165347;
    /**
     * The fifteen notification ids run unbroken from 2131165498 to 2131165512 and follow the
     * alphabetical order of their names.
     */
    public static final int notification_action_icon_size = 2131165498;
    public static final int notification_action_text_size = 2131165499;
    public static final int notification_big_circle_margin = 2131165500;
    public static final int notification_content_margin_start = 2131165501;
    public static final int notification_large_icon_height = 2131165502;
    public static final int notification_large_icon_width = 2131165503;
    public static final int notification_main_column_padding_top = 2131165504;
    public static final int notification_media_narrow_margin = 2131165505;
    public static final int notification_right_icon_size = 2131165506;
    public static final int notification_right_side_padding_top = 2131165507;
    public static final int notification_small_icon_background_padding = 2131165508;
    public static final int notification_small_icon_size_as_large = 2131165509;
    public static final int notification_subtext_size = 2131165510;
    public static final int notification_top_pad = 2131165511;
    public static final int notification_top_pad_large_text = 2131165512;
}
