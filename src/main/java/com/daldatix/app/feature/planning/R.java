package com.daldatix.app.feature.planning;

public final class R {
  private R() {
  }

  public static final class string {
    public static int action_remove = 0x7f0f0001;

    public static int action_retry = 0x7f0f0000;

    public static int bill_itemized = 0x7f0f0028;

    public static int bill_quick_receipt = 0x7f0f0029;

    public static int bill_source = 0x7f0f002a;

    public static int dependent_add_title = 0x7f0f0055;

    public static int dependent_category = 0x7f0f0056;

    public static int dependent_category_adult = 0x7f0f0057;

    public static int dependent_category_child = 0x7f0f0058;

    public static int dependent_category_teen = 0x7f0f0059;

    public static int dependent_edit_title = 0x7f0f005a;

    public static int dependent_name = 0x7f0f005b;

    public static int finalize_add_bank_details = 0x7f0f0061;

    public static int finalize_add_payer = 0x7f0f0062;

    public static int finalize_all_square = 0x7f0f0063;

    public static int finalize_amount_field = 0x7f0f0064;

    public static int finalize_attended_header = 0x7f0f0065;

    public static int finalize_bank_not_set = 0x7f0f0066;

    public static int finalize_block_dish_no_sharer = 0x7f0f0067;

    public static int finalize_block_no_attendees = 0x7f0f0068;

    public static int finalize_block_no_orders = 0x7f0f0069;

    public static int finalize_block_no_payers = 0x7f0f006a;

    public static int finalize_block_payer_not_attended = 0x7f0f006b;

    public static int finalize_block_unpaid_remainder = 0x7f0f006c;

    public static int finalize_confirm_received = 0x7f0f006d;

    public static int finalize_copied = 0x7f0f006e;

    public static int finalize_copy_bank = 0x7f0f006f;

    public static int finalize_failed_title = 0x7f0f0070;

    public static int finalize_finalize = 0x7f0f0071;

    public static int finalize_finalizing = 0x7f0f0072;

    public static int finalize_mark_paid = 0x7f0f0073;

    public static int finalize_owed_from = 0x7f0f0074;

    public static int finalize_paid_by_header = 0x7f0f0075;

    public static int finalize_pay_to = 0x7f0f0076;

    public static int finalize_payment_ref = 0x7f0f0077;

    public static int finalize_reference_placeholder = 0x7f0f0078;

    public static int finalize_remaining = 0x7f0f0079;

    public static int finalize_settle_and_finalize = 0x7f0f007a;

    public static int finalize_settle_up_title = 0x7f0f007b;

    public static int finalize_settlement_computing = 0x7f0f007c;

    public static int finalize_settlement_header = 0x7f0f007d;

    public static int finalize_status_confirmed = 0x7f0f007e;

    public static int finalize_status_marked_paid = 0x7f0f007f;

    public static int finalize_status_pending = 0x7f0f0080;

    public static int finalize_transfer_action_failed = 0x7f0f0081;

    public static int finalize_transfer_row = 0x7f0f0082;

    public static int finalize_transfer_updating = 0x7f0f0083;

    public static int finalize_transfers_header = 0x7f0f0084;

    public static int finalize_unmark = 0x7f0f0085;

    public static int finalize_waiting_for_confirmation = 0x7f0f0086;

    public static int finalize_you_owe = 0x7f0f0087;

    public static int first_dinner_guide_got_it = 0x7f0f0088;

    public static int first_dinner_guide_invite_message = 0x7f0f0089;

    public static int first_dinner_guide_invite_title = 0x7f0f008a;

    public static int first_dinner_guide_next = 0x7f0f008b;

    public static int first_dinner_guide_place_time_message = 0x7f0f008c;

    public static int first_dinner_guide_place_time_title = 0x7f0f008d;

    public static int first_dinner_guide_receipt_message = 0x7f0f008e;

    public static int first_dinner_guide_receipt_title = 0x7f0f008f;

    public static int first_dinner_guide_skip = 0x7f0f0090;

    public static int first_dinner_guide_split_message = 0x7f0f0091;

    public static int first_dinner_guide_split_title = 0x7f0f0092;

    public static int first_dinner_guide_start_message = 0x7f0f0093;

    public static int first_dinner_guide_start_title = 0x7f0f0094;

    public static int first_dinner_guide_unavailable = 0x7f0f0095;

    public static int order_add_dish = 0x7f0f00f6;

    public static int order_decrease_quantity = 0x7f0f00f7;

    public static int order_delete = 0x7f0f00f8;

    public static int order_dish_count = 0x7f0f00f9;

    public static int order_dish_name = 0x7f0f00fa;

    public static int order_dish_price = 0x7f0f00fb;

    public static int order_dish_quantity = 0x7f0f00fc;

    public static int order_dish_sharers = 0x7f0f00fd;

    public static int order_edit_dish = 0x7f0f00fe;

    public static int order_edit_order = 0x7f0f00ff;

    public static int order_header = 0x7f0f0100;

    public static int order_increase_quantity = 0x7f0f0101;

    public static int order_no_dishes = 0x7f0f0102;

    public static int order_preview_link = 0x7f0f0103;

    public static int order_save = 0x7f0f0104;

    public static int order_share_by_all = 0x7f0f0105;

    public static int order_shared_by_count = 0x7f0f0106;

    public static int order_table_total = 0x7f0f0107;

    public static int planning_add = 0x7f0f0108;

    public static int planning_add_dependent = 0x7f0f0109;

    public static int planning_add_place = 0x7f0f010a;

    public static int planning_approve_place = 0x7f0f010b;

    public static int planning_approve_time = 0x7f0f010c;

    public static int planning_approved_place = 0x7f0f010d;

    public static int planning_approved_time = 0x7f0f010e;

    public static int planning_back_content_description = 0x7f0f010f;

    public static int planning_cancel = 0x7f0f0110;

    public static int planning_change = 0x7f0f0111;

    public static int planning_choose_place = 0x7f0f0112;

    public static int planning_choose_time = 0x7f0f0113;

    public static int planning_date = 0x7f0f0114;

    public static int planning_delete_button = 0x7f0f0115;

    public static int planning_delete_confirm_action = 0x7f0f0116;

    public static int planning_delete_confirm_body = 0x7f0f0117;

    public static int planning_delete_confirm_title = 0x7f0f0118;

    public static int planning_delete_saved_restaurant_content_description = 0x7f0f0119;

    public static int planning_dinner_not_found = 0x7f0f011a;

    public static int planning_done = 0x7f0f011b;

    public static int planning_edit_attendee_category_label = 0x7f0f011c;

    public static int planning_edit_attendee_content_description = 0x7f0f011d;

    public static int planning_edit_attendee_title = 0x7f0f011e;

    public static int planning_edit_attendee_use_default = 0x7f0f011f;

    public static int planning_edit_attendee_weight_override = 0x7f0f0120;

    public static int planning_error_add_dependent_failed = 0x7f0f0121;

    public static int planning_error_add_dish_failed = 0x7f0f0122;

    public static int planning_error_add_menu_item_failed = 0x7f0f0123;

    public static int planning_error_commit_scanned_menu_failed = 0x7f0f0124;

    public static int planning_error_delete_dish_failed = 0x7f0f0125;

    public static int planning_error_delete_menu_item_failed = 0x7f0f0126;

    public static int planning_error_delete_saved_restaurant_failed = 0x7f0f0127;

    public static int planning_error_hide_dinner_failed = 0x7f0f0128;

    public static int planning_error_leave_dinner_failed = 0x7f0f0129;

    public static int planning_error_lock_decision_failed = 0x7f0f012a;

    public static int planning_error_preview_split_failed = 0x7f0f012b;

    public static int planning_error_propose_place_failed = 0x7f0f012c;

    public static int planning_error_propose_time_failed = 0x7f0f012d;

    public static int planning_error_remove_dependent_failed = 0x7f0f012e;

    public static int planning_error_reopen_dinner_failed = 0x7f0f012f;

    public static int planning_error_scan_menu_failed = 0x7f0f0130;

    public static int planning_error_start_dinner_failed = 0x7f0f0131;

    public static int planning_error_update_attendee_category_failed = 0x7f0f0132;

    public static int planning_error_update_attendee_failed = 0x7f0f0133;

    public static int planning_error_update_attendee_weight_failed = 0x7f0f0134;

    public static int planning_error_update_dependent_failed = 0x7f0f0135;

    public static int planning_error_update_dish_failed = 0x7f0f0136;

    public static int planning_error_update_menu_item_failed = 0x7f0f0137;

    public static int planning_error_update_rsvp_failed = 0x7f0f0138;

    public static int planning_error_update_split_weights_failed = 0x7f0f0139;

    public static int planning_error_update_transfer_failed = 0x7f0f013a;

    public static int planning_error_update_vote_failed = 0x7f0f013b;

    public static int planning_generic_error = 0x7f0f013c;

    public static int planning_hide_button = 0x7f0f013d;

    public static int planning_invite_copied = 0x7f0f013e;

    public static int planning_invite_copy_link = 0x7f0f013f;

    public static int planning_invite_friends = 0x7f0f0140;

    public static int planning_invite_scan_to_join = 0x7f0f0141;

    public static int planning_invite_share_sheet = 0x7f0f0142;

    public static int planning_leave_blocked_body = 0x7f0f0143;

    public static int planning_leave_blocked_title = 0x7f0f0144;

    public static int planning_leave_button = 0x7f0f0145;

    public static int planning_leave_confirm_action = 0x7f0f0146;

    public static int planning_leave_confirm_body = 0x7f0f0147;

    public static int planning_leave_confirm_title = 0x7f0f0148;

    public static int planning_leave_failed_title = 0x7f0f0149;

    public static int planning_lock = 0x7f0f014a;

    public static int planning_lock_plan = 0x7f0f014b;

    public static int planning_menu_add_title = 0x7f0f014c;

    public static int planning_menu_add_to_order = 0x7f0f014d;

    public static int planning_menu_delete = 0x7f0f014e;

    public static int planning_menu_dish_name = 0x7f0f014f;

    public static int planning_menu_dish_price = 0x7f0f0150;

    public static int planning_menu_edit_title = 0x7f0f0151;

    public static int planning_menu_header = 0x7f0f0152;

    public static int planning_menu_import_button = 0x7f0f0153;

    public static int planning_menu_import_choose_file = 0x7f0f0154;

    public static int planning_menu_import_paste_text = 0x7f0f0155;

    public static int planning_menu_import_review_text = 0x7f0f0156;

    public static int planning_menu_import_saved = 0x7f0f0157;

    public static int planning_menu_import_saved_available = 0x7f0f0158;

    public static int planning_menu_import_scan = 0x7f0f0159;

    public static int planning_menu_import_source_image_ocr = 0x7f0f015a;

    public static int planning_menu_import_source_pasted_text = 0x7f0f015b;

    public static int planning_menu_import_source_pdf_ocr = 0x7f0f015c;

    public static int planning_menu_import_title = 0x7f0f015d;

    public static int planning_menu_import_website = 0x7f0f015e;

    public static int planning_menu_no_dishes = 0x7f0f015f;

    public static int planning_menu_no_price = 0x7f0f0160;

    public static int planning_menu_scan_button = 0x7f0f0161;

    public static int planning_more_content_description = 0x7f0f0162;

    public static int planning_nav_fallback = 0x7f0f0163;

    public static int planning_no_places = 0x7f0f0164;

    public static int planning_no_saved_restaurants = 0x7f0f0165;

    public static int planning_no_times = 0x7f0f0166;

    public static int planning_ok = 0x7f0f0167;

    public static int planning_pick_successor_title = 0x7f0f0168;

    public static int planning_place_address_label = 0x7f0f0169;

    public static int planning_place_google_attribution = 0x7f0f016a;

    public static int planning_place_google_matched = 0x7f0f016b;

    public static int planning_place_locked = 0x7f0f016c;

    public static int planning_place_note_label = 0x7f0f016d;

    public static int planning_place_search_button = 0x7f0f016e;

    public static int planning_place_search_clear = 0x7f0f016f;

    public static int planning_place_search_label = 0x7f0f0170;

    public static int planning_place_search_loading = 0x7f0f0171;

    public static int planning_place_search_placeholder = 0x7f0f0172;

    public static int planning_place_tab_new = 0x7f0f0173;

    public static int planning_place_tab_saved = 0x7f0f0174;

    public static int planning_places = 0x7f0f0175;

    public static int planning_preview_empty = 0x7f0f0176;

    public static int planning_preview_failed = 0x7f0f0177;

    public static int planning_preview_footer = 0x7f0f0178;

    public static int planning_preview_refresh = 0x7f0f0179;

    public static int planning_preview_title = 0x7f0f017a;

    public static int planning_propose_place = 0x7f0f017b;

    public static int planning_propose_time = 0x7f0f017c;

    public static int planning_remove_dependent = 0x7f0f017d;

    public static int planning_remove_dependent_content_description = 0x7f0f017e;

    public static int planning_remove_dependent_title = 0x7f0f017f;

    public static int planning_remove_suggestion = 0x7f0f0180;

    public static int planning_reopen = 0x7f0f0181;

    public static int planning_reopen_confirm_message = 0x7f0f0182;

    public static int planning_reopen_confirm_title = 0x7f0f0183;

    public static int planning_reopen_dinner = 0x7f0f0184;

    public static int planning_reopen_failed_title = 0x7f0f0185;

    public static int planning_restaurant_name = 0x7f0f0186;

    public static int planning_save = 0x7f0f0187;

    public static int planning_scan_add_n = 0x7f0f0188;

    public static int planning_scan_camera_denied_body = 0x7f0f0189;

    public static int planning_scan_camera_denied_title = 0x7f0f018a;

    public static int planning_scan_camera_start_error = 0x7f0f018b;

    public static int planning_scan_capture = 0x7f0f018c;

    public static int planning_scan_empty = 0x7f0f018d;

    public static int planning_scan_error = 0x7f0f018e;

    public static int planning_scan_image_capture_error = 0x7f0f018f;

    public static int planning_scan_image_read_error = 0x7f0f0190;

    public static int planning_scan_low_confidence = 0x7f0f0191;

    public static int planning_scan_open_settings = 0x7f0f0192;

    public static int planning_scan_pages_captured = 0x7f0f0193;

    public static int planning_scan_preview_page_content_description = 0x7f0f0194;

    public static int planning_scan_preview_page_n = 0x7f0f0195;

    public static int planning_scan_preview_unavailable = 0x7f0f0196;

    public static int planning_scan_review_title = 0x7f0f0197;

    public static int planning_scan_view_scan = 0x7f0f0198;

    public static int planning_scan_warning = 0x7f0f0199;

    public static int planning_split_setup_open = 0x7f0f019a;

    public static int planning_split_setup_teen_max_amount = 0x7f0f019b;

    public static int planning_split_setup_teen_max_toggle = 0x7f0f019c;

    public static int planning_split_setup_title = 0x7f0f019d;

    public static int planning_split_weights_adult = 0x7f0f019e;

    public static int planning_split_weights_child = 0x7f0f019f;

    public static int planning_split_weights_open = 0x7f0f01a0;

    public static int planning_split_weights_teen = 0x7f0f01a1;

    public static int planning_split_weights_title = 0x7f0f01a2;

    public static int planning_start = 0x7f0f01a3;

    public static int planning_start_confirm = 0x7f0f01a4;

    public static int planning_start_dinner = 0x7f0f01a5;

    public static int planning_the_plan = 0x7f0f01a6;

    public static int planning_time = 0x7f0f01a7;

    public static int planning_time_in_millis = 0x7f0f01a8;

    public static int planning_time_locked = 0x7f0f01a9;

    public static int planning_times = 0x7f0f01aa;

    public static int planning_vote_count = 0x7f0f01ab;

    public static int planning_whos_coming = 0x7f0f01ac;

    public static int planning_your_rsvp = 0x7f0f01ad;

    public static int quick_receipt_clear = 0x7f0f01c4;

    public static int quick_receipt_confirm_required = 0x7f0f01c5;

    public static int quick_receipt_ocr_failed = 0x7f0f01c6;

    public static int quick_receipt_ocr_not_found = 0x7f0f01c7;

    public static int quick_receipt_ocr_organizer_only = 0x7f0f01c8;

    public static int quick_receipt_ocr_use_total = 0x7f0f01c9;

    public static int quick_receipt_proof_add = 0x7f0f01ca;

    public static int quick_receipt_proof_attached = 0x7f0f01cb;

    public static int quick_receipt_proof_camera_denied_body = 0x7f0f01cc;

    public static int quick_receipt_proof_image_capture_error = 0x7f0f01cd;

    public static int quick_receipt_proof_replace = 0x7f0f01ce;

    public static int quick_receipt_proof_uploading = 0x7f0f01cf;

    public static int quick_receipt_total = 0x7f0f01d0;

    public static int quick_receipt_total_hint = 0x7f0f01d1;

    public static int rsvp_maybe = 0x7f0f01d4;

    public static int rsvp_no = 0x7f0f01d5;

    public static int rsvp_yes = 0x7f0f01d6;

    public static int status_at_table = 0x7f0f01dc;

    public static int status_finalized = 0x7f0f01de;

    public static int status_planning = 0x7f0f01df;

    public static int transfer_qr_account_copied = 0x7f0f01e5;

    public static int transfer_qr_clip_label = 0x7f0f01e6;

    public static int transfer_qr_copy_account_content_description = 0x7f0f01e7;

    private string() {
    }
  }
}
