package network.columba.app;

public final class R {

    public static final class string {

        public static int identity_deleting = 0x7f0f0359;

        public static int identity_destination = 0x7f0f035a;

        public static int identity_destination_hash = 0x7f0f035b;

        public static int identity_destination_hash_help = 0x7f0f035c;

        public static int identity_destination_hash_lxmf = 0x7f0f035d;

        public static int identity_dismiss = 0x7f0f035e;

        public static int identity_display_name = 0x7f0f035f;

        public static int identity_display_name_desc = 0x7f0f0360;

        public static int identity_display_name_identity = 0x7f0f0361;

        public static int identity_display_name_saved = 0x7f0f0362;

        public static int identity_done_action = 0x7f0f0363;

        public static int identity_empty_body = 0x7f0f0364;

        public static int identity_error_sending_announce = 0x7f0f0365;

        public static int identity_export_as_file = 0x7f0f0366;

        public static int identity_export_failed = 0x7f0f0367;

        public static int identity_export_text_failed = 0x7f0f0368;

        public static int identity_exported = 0x7f0f0369;

        public static int identity_exporting = 0x7f0f036a;

        public static int identity_extracting_backup = 0x7f0f036b;

        public static int identity_fetching_service_status = 0x7f0f036c;

        public static int identity_file_error_too_large = 0x7f0f036d;

        public static int identity_file_error_wrong_size = 0x7f0f036e;

        public static int identity_from_identity_file = 0x7f0f036f;

        public static int identity_from_sideband_backup = 0x7f0f0370;

        public static int identity_full_screen = 0x7f0f0371;

        public static int identity_generating_qr = 0x7f0f0372;

        public static int identity_got_it = 0x7f0f0373;

        public static int identity_hash = 0x7f0f0374;

        public static int identity_hide_advanced = 0x7f0f0375;

        public static int identity_icon_cd = 0x7f0f0376;

        public static int identity_identicon_auto = 0x7f0f0377;

        public static int identity_identity_hash_help = 0x7f0f0378;

        public static int identity_iface_failed_details = 0x7f0f0379;

        public static int identity_iface_offline_details = 0x7f0f037a;

        public static int identity_iface_online = 0x7f0f037b;

        public static int identity_import_action = 0x7f0f037c;

        public static int identity_import_backup_enter_name = 0x7f0f037d;

        public static int identity_import_backup_failed = 0x7f0f037e;

        public static int identity_import_backup_title = 0x7f0f037f;

        public static int identity_import_choose = 0x7f0f0380;

        public static int identity_import_dialog_desc = 0x7f0f0381;

        public static int identity_import_enter_name = 0x7f0f0382;

        public static int identity_import_failed = 0x7f0f0383;

        public static int identity_import_from_file = 0x7f0f0384;

        public static int identity_import_identity_cd = 0x7f0f0385;

        public static int identity_import_key_title = 0x7f0f0386;

        public static int identity_import_placeholder = 0x7f0f0387;

        public static int identity_import_text_failed = 0x7f0f0388;

        public static int identity_import_title = 0x7f0f0389;

        public static int identity_imported = 0x7f0f038a;

        public static int identity_imported_from_backup = 0x7f0f038b;

        public static int identity_importing = 0x7f0f038c;

        public static int identity_info_about = 0x7f0f038d;

        public static int identity_initialized = 0x7f0f038e;

        public static int identity_interface_conflict = 0x7f0f038f;

        public static int identity_interface_failed = 0x7f0f0390;

        public static int identity_interface_failed_to_start = 0x7f0f0391;

        public static int identity_interface_offline = 0x7f0f0392;

        public static int identity_interface_offline_desc = 0x7f0f0393;

        public static int identity_interface_offline_hint = 0x7f0f0394;

        public static int identity_invalid_backup_key_size = 0x7f0f0395;

        public static int identity_invalid_base32_key = 0x7f0f0396;

        public static int identity_invalid_key_size = 0x7f0f0397;

        public static int identity_key_export_desc = 0x7f0f0398;

        public static int identity_key_title = 0x7f0f0399;

        public static int identity_last_used = 0x7f0f039a;

        public static int identity_leave_empty_default = 0x7f0f039b;

        public static int identity_loading = 0x7f0f039c;

        public static int identity_loading_connections = 0x7f0f039d;

        public static int identity_manage_interfaces = 0x7f0f039e;

        public static int identity_manager_title = 0x7f0f039f;

        public static int identity_may_take_few_seconds = 0x7f0f03a0;

        public static int identity_more_options = 0x7f0f03a1;

        public static int identity_my_identity_title = 0x7f0f03a2;

        public static int identity_navigate_back = 0x7f0f03a3;

        public static int identity_network_interfaces_count = 0x7f0f03a4;

        public static int identity_network_status = 0x7f0f03a5;

        public static int identity_never_used = 0x7f0f03a6;

        public static int identity_no = 0x7f0f03a7;

        public static int identity_no_active_ble_connections = 0x7f0f03a8;

        public static int identity_no_identities_yet = 0x7f0f03a9;

        public static int identity_no_interfaces_configured = 0x7f0f03aa;

        public static int identity_none = 0x7f0f03ab;

        public static int identity_ok = 0x7f0f03ac;

        public static int identity_open_backup_failed = 0x7f0f03ad;

        public static int identity_open_file_failed = 0x7f0f03ae;

        public static int identity_paste_base32_key = 0x7f0f03af;

        public static int identity_paste_key = 0x7f0f03b0;

        public static int identity_paste_key_cd = 0x7f0f03b1;

        public static int identity_paste_key_desc = 0x7f0f03b2;

        public static int identity_paste_key_placeholder = 0x7f0f03b3;

        public static int identity_paste_name_placeholder = 0x7f0f03b4;

        public static int identity_peripheral = 0x7f0f03b5;

        public static int identity_profile_icon = 0x7f0f03b6;

        public static int identity_profile_icon_desc = 0x7f0f03b7;

        public static int identity_public_key = 0x7f0f03b8;

        public static int identity_public_key_help = 0x7f0f03b9;

        public static int identity_qr_close = 0x7f0f03ba;

        public static int identity_qr_code_cd = 0x7f0f03bb;

        public static int identity_qr_scan_hint = 0x7f0f03bc;

        public static int identity_qr_title = 0x7f0f03bd;

        public static int identity_read_file_error = 0x7f0f03be;

        public static int identity_read_file_failed = 0x7f0f03bf;

        public static int identity_reconnecting_service = 0x7f0f03c0;

        public static int identity_rename = 0x7f0f03c1;

        public static int identity_rename_enter = 0x7f0f03c2;

        public static int identity_rename_failed = 0x7f0f03c3;

        public static int identity_rename_hash = 0x7f0f03c4;

        public static int identity_rename_title = 0x7f0f03c5;

        public static int identity_renamed = 0x7f0f03c6;

        public static int identity_renaming = 0x7f0f03c7;

        public static int identity_restart = 0x7f0f03c8;

        public static int identity_restarting_network_service = 0x7f0f03c9;

        public static int identity_restarting_service = 0x7f0f03ca;

        public static int identity_reticulum_status = 0x7f0f03cb;

        public static int identity_save = 0x7f0f03cc;

        public static int identity_save_action = 0x7f0f03cd;

        public static int identity_save_failed = 0x7f0f03ce;

        public static int identity_save_imported_failed = 0x7f0f03cf;

        public static int identity_scan = 0x7f0f03d0;

        public static int identity_scan_to_add = 0x7f0f03d1;

        public static int identity_send_test_announce = 0x7f0f03d2;

        public static int identity_service_control = 0x7f0f03d3;

        public static int identity_service_control_desc = 0x7f0f03d4;

        public static int identity_service_control_shared = 0x7f0f03d5;

        public static int identity_share = 0x7f0f03d6;

        public static int identity_share_chooser = 0x7f0f03d7;

        public static int identity_share_destination = 0x7f0f03d8;

        public static int identity_share_header = 0x7f0f03d9;

        public static int identity_share_identity = 0x7f0f03da;

        public static int identity_share_key_chooser = 0x7f0f03db;

        public static int identity_share_name = 0x7f0f03dc;

        public static int identity_share_scan_use = 0x7f0f03dd;

        public static int identity_share_text = 0x7f0f03de;

        public static int identity_share_your_identity = 0x7f0f03df;

        public static int identity_show_advanced = 0x7f0f03e0;

        public static int identity_shutdown = 0x7f0f03e1;

        public static int identity_shutdown_service_body = 0x7f0f03e2;

        public static int identity_shutdown_service_title = 0x7f0f03e3;

        public static int identity_signal_excellent = 0x7f0f03e4;

        public static int identity_signal_fair = 0x7f0f03e5;

        public static int identity_signal_good = 0x7f0f03e6;

        public static int identity_signal_poor = 0x7f0f03e7;

        public static int identity_switch_action = 0x7f0f03e8;

        public static int identity_switch_body = 0x7f0f03e9;

        public static int identity_switch_current = 0x7f0f03ea;

        public static int identity_switch_failed = 0x7f0f03eb;

        public static int identity_switch_new = 0x7f0f03ec;

        public static int identity_switch_note = 0x7f0f03ed;

        public static int identity_switch_restart_failed = 0x7f0f03ee;

        public static int identity_switch_title = 0x7f0f03ef;

        public static int identity_switch_to = 0x7f0f03f0;

        public static int identity_switched = 0x7f0f03f1;

        public static int identity_switching = 0x7f0f03f2;

        public static int identity_tap_to_view_details = 0x7f0f03f3;

        public static int identity_test_actions = 0x7f0f03f4;

        public static int identity_test_announce_hash = 0x7f0f03f5;

        public static int identity_test_announce_sent = 0x7f0f03f6;

        public static int identity_total = 0x7f0f03f7;

        public static int identity_turn_on = 0x7f0f03f8;

        public static int identity_unknown_database_error = 0x7f0f03f9;

        public static int identity_unknown_error = 0x7f0f03fa;

        public static int identity_unlock_couldnt_open_file = 0x7f0f03fb;

        public static int identity_unlock_couldnt_read_file = 0x7f0f03fc;

        public static int identity_unlock_invalid_file = 0x7f0f03fd;

        public static int identity_unlock_no_active = 0x7f0f03fe;

        public static int identity_unlock_no_hash = 0x7f0f03ff;

        public static int identity_unlock_no_key = 0x7f0f0400;

        public static int identity_unlock_reading = 0x7f0f0401;

        public static int identity_unlock_remove_old_failed = 0x7f0f0402;

        public static int identity_unlock_save_key_failed = 0x7f0f0403;

        public static int identity_unlock_starting_fresh = 0x7f0f0404;

        public static int identity_unlock_unlocking = 0x7f0f0405;

        public static int identity_using_identicon = 0x7f0f0406;

        public static int identity_view_details = 0x7f0f0407;

        public static int identity_view_details_caps = 0x7f0f0408;

        public static int identity_view_qr = 0x7f0f0409;

        public static int identity_view_qr_code = 0x7f0f040a;

        public static int identity_what_is_destination_hash = 0x7f0f040b;

        public static int identity_what_is_identity_hash = 0x7f0f040c;

        public static int identity_what_is_public_key = 0x7f0f040d;

        public static int identity_yes = 0x7f0f040e;

        public static int ifac_card_description = 0x7f0f040f;

        public static int ifac_card_header = 0x7f0f0410;

        public static int ifac_card_hide_passphrase = 0x7f0f0411;

        public static int ifac_card_network_name_label = 0x7f0f0412;

        public static int ifac_card_passphrase_label = 0x7f0f0413;

        public static int ifac_card_show_passphrase = 0x7f0f0414;

        public static int iface_added = 0x7f0f0415;

        public static int iface_advanced = 0x7f0f0416;

        public static int iface_apply_failed = 0x7f0f0417;

        public static int iface_apply_init_failed = 0x7f0f0418;

        public static int iface_apply_key_unavailable = 0x7f0f0419;

        public static int iface_apply_requires_unlock = 0x7f0f041a;

        public static int iface_apply_stack_failed = 0x7f0f041b;

        public static int iface_apply_success = 0x7f0f041c;

        public static int iface_ble_paused = 0x7f0f041d;

        public static int iface_ble_resuming = 0x7f0f041e;

        public static int iface_cfg_active_on_network = 0x7f0f041f;

        public static int iface_cfg_ad_refresh_interval = 0x7f0f0420;

        public static int iface_cfg_ad_refresh_support = 0x7f0f0421;

        public static int iface_cfg_add = 0x7f0f0422;

        public static int iface_cfg_add_title = 0x7f0f0423;

        public static int iface_cfg_advanced_options = 0x7f0f0424;

        public static int iface_cfg_auto_title = 0x7f0f0425;

        public static int iface_cfg_ble_title = 0x7f0f0426;

        public static int iface_cfg_data_port_default = 0x7f0f0427;

        public static int iface_cfg_data_port_label = 0x7f0f0428;

        public static int iface_cfg_device_name_counter = 0x7f0f0429;

        public static int iface_cfg_device_name_label = 0x7f0f042a;

        public static int iface_cfg_device_name_placeholder = 0x7f0f042b;

        public static int iface_cfg_device_name_support = 0x7f0f042c;

        public static int iface_cfg_discovery_port_default = 0x7f0f042d;

        public static int iface_cfg_discovery_port_label = 0x7f0f042e;

        public static int iface_cfg_edit_title = 0x7f0f042f;

        public static int iface_cfg_enabled = 0x7f0f0430;

        public static int iface_cfg_group_id_label = 0x7f0f0431;

        public static int iface_cfg_group_id_placeholder = 0x7f0f0432;

        public static int iface_cfg_listen_ip_label = 0x7f0f0433;

        public static int iface_cfg_listen_ip_support = 0x7f0f0434;

        public static int iface_cfg_listen_port_label = 0x7f0f0435;

        public static int iface_cfg_listen_port_support = 0x7f0f0436;

        public static int iface_cfg_max_connections_label = 0x7f0f0437;

        public static int iface_cfg_max_connections_support = 0x7f0f0438;

        public static int iface_cfg_name_label = 0x7f0f0439;

        public static int iface_cfg_name_placeholder = 0x7f0f043a;

        public static int iface_cfg_network_restriction_desc = 0x7f0f043b;

        public static int iface_cfg_power_profile_title = 0x7f0f043c;

        public static int iface_cfg_preset_balanced = 0x7f0f043d;

        public static int iface_cfg_preset_battery_saver = 0x7f0f043e;

        public static int iface_cfg_preset_custom = 0x7f0f043f;

        public static int iface_cfg_preset_desc_balanced = 0x7f0f0440;

        public static int iface_cfg_preset_desc_battery_saver = 0x7f0f0441;

        public static int iface_cfg_preset_desc_custom = 0x7f0f0442;

        public static int iface_cfg_preset_desc_performance = 0x7f0f0443;

        public static int iface_cfg_preset_performance = 0x7f0f0444;

        public static int iface_cfg_proxy_host_label = 0x7f0f0445;

        public static int iface_cfg_proxy_host_support = 0x7f0f0446;

        public static int iface_cfg_proxy_port_label = 0x7f0f0447;

        public static int iface_cfg_proxy_port_support = 0x7f0f0448;

        public static int iface_cfg_restriction_any = 0x7f0f0449;

        public static int iface_cfg_restriction_support = 0x7f0f044a;

        public static int iface_cfg_rnode_ifac_description = 0x7f0f044b;

        public static int iface_cfg_scan_active_support = 0x7f0f044c;

        public static int iface_cfg_scan_duration = 0x7f0f044d;

        public static int iface_cfg_scan_duration_support = 0x7f0f044e;

        public static int iface_cfg_scan_duty_warning = 0x7f0f044f;

        public static int iface_cfg_scan_idle_support = 0x7f0f0450;

        public static int iface_cfg_scan_interval_active = 0x7f0f0451;

        public static int iface_cfg_scan_interval_idle = 0x7f0f0452;

        public static int iface_cfg_scope_admin = 0x7f0f0453;

        public static int iface_cfg_scope_fallback = 0x7f0f0454;

        public static int iface_cfg_scope_global = 0x7f0f0455;

        public static int iface_cfg_scope_label = 0x7f0f0456;

        public static int iface_cfg_scope_link = 0x7f0f0457;

        public static int iface_cfg_scope_organisation = 0x7f0f0458;

        public static int iface_cfg_scope_site = 0x7f0f0459;

        public static int iface_cfg_socks_proxy_desc = 0x7f0f045a;

        public static int iface_cfg_socks_proxy_title = 0x7f0f045b;

        public static int iface_cfg_target_host_label = 0x7f0f045c;

        public static int iface_cfg_target_host_placeholder = 0x7f0f045d;

        public static int iface_cfg_target_port_label = 0x7f0f045e;

        public static int iface_cfg_tcp_client_title = 0x7f0f045f;

        public static int iface_cfg_tcp_server_desc = 0x7f0f0460;

        public static int iface_cfg_tcp_server_ifac_description = 0x7f0f0461;

        public static int iface_cfg_tcp_server_title = 0x7f0f0462;

        public static int iface_cfg_type_auto = 0x7f0f0463;

        public static int iface_cfg_type_label = 0x7f0f0464;

        public static int iface_cfg_type_tcp_client = 0x7f0f0465;

        public static int iface_cfg_type_tcp_server = 0x7f0f0466;

        public static int iface_cfg_update = 0x7f0f0467;

        public static int iface_clear = 0x7f0f0468;

        public static int iface_clip_bandwidth = 0x7f0f0469;

        public static int iface_clip_coding_rate = 0x7f0f046a;

        public static int iface_clip_frequency = 0x7f0f046b;

        public static int iface_clip_lora_header = 0x7f0f046c;

        public static int iface_clip_modulation = 0x7f0f046d;

        public static int iface_clip_spreading_factor = 0x7f0f046e;

        public static int iface_delete_failed = 0x7f0f046f;

        public static int iface_deleted = 0x7f0f0470;

        public static int iface_desc_ble_max = 0x7f0f0471;

        public static int iface_desc_ble_named = 0x7f0f0472;

        public static int iface_desc_rnode_ble = 0x7f0f0473;

        public static int iface_desc_rnode_ble_bare = 0x7f0f0474;

        public static int iface_desc_rnode_bluetooth = 0x7f0f0475;

        public static int iface_desc_rnode_bluetooth_bare = 0x7f0f0476;

        public static int iface_desc_rnode_usb = 0x7f0f0477;

        public static int iface_desc_rnode_wifi = 0x7f0f0478;

        public static int iface_desc_rnode_wifi_bare = 0x7f0f0479;

        public static int iface_desc_scope = 0x7f0f047a;

        public static int iface_desc_tcp_server_yggdrasil = 0x7f0f047b;

        public static int iface_disabled = 0x7f0f047c;

        public static int iface_disc_active = 0x7f0f047d;

        public static int iface_disc_add_to_config = 0x7f0f047e;

        public static int iface_disc_autoconnect_info = 0x7f0f047f;

        public static int iface_disc_autoconnect_limit = 0x7f0f0480;

        public static int iface_disc_autoconnect_off = 0x7f0f0481;

        public static int iface_disc_available = 0x7f0f0482;

        public static int iface_disc_bootstrap = 0x7f0f0483;

        public static int iface_disc_bootstrap_note = 0x7f0f0484;

        public static int iface_disc_clear_filters = 0x7f0f0485;

        public static int iface_disc_clear_search = 0x7f0f0486;

        public static int iface_disc_collapse_details = 0x7f0f0487;

        public static int iface_disc_connected = 0x7f0f0488;

        public static int iface_disc_copy_params = 0x7f0f0489;

        public static int iface_disc_distance_km = 0x7f0f048a;

        public static int iface_disc_distance_meters = 0x7f0f048b;

        public static int iface_disc_empty_desc = 0x7f0f048c;

        public static int iface_disc_empty_title = 0x7f0f048d;

        public static int iface_disc_enable_info = 0x7f0f048e;

        public static int iface_disc_expand_details = 0x7f0f048f;

        public static int iface_disc_filter_count = 0x7f0f0490;

        public static int iface_disc_hide_fields = 0x7f0f0491;

        public static int iface_disc_i2p_body = 0x7f0f0492;

        public static int iface_disc_i2p_title = 0x7f0f0493;

        public static int iface_disc_icon_i2p = 0x7f0f0494;

        public static int iface_disc_icon_radio = 0x7f0f0495;

        public static int iface_disc_icon_tcp = 0x7f0f0496;

        public static int iface_disc_icon_unknown = 0x7f0f0497;

        public static int iface_disc_icon_yggdrasil = 0x7f0f0498;

        public static int iface_disc_ifac_only_chip = 0x7f0f0499;

        public static int iface_disc_ifac_only_desc = 0x7f0f049a;

        public static int iface_disc_ifac_only_title = 0x7f0f049b;

        public static int iface_disc_ifac_prefix = 0x7f0f049c;

        public static int iface_disc_last_heard = 0x7f0f049d;

        public static int iface_disc_lora_copied = 0x7f0f049e;

        public static int iface_disc_network_info = 0x7f0f049f;

        public static int iface_disc_no_matches = 0x7f0f04a0;

        public static int iface_disc_no_matches_desc = 0x7f0f04a1;

        public static int iface_disc_port = 0x7f0f04a2;

        public static int iface_disc_search_placeholder = 0x7f0f04a3;

        public static int iface_disc_show_fields = 0x7f0f04a4;

        public static int iface_disc_stale = 0x7f0f04a5;

        public static int iface_disc_tcp_only = 0x7f0f04a6;

        public static int iface_disc_title = 0x7f0f04a7;

        public static int iface_disc_transport_id = 0x7f0f04a8;

        public static int iface_disc_type_backbone = 0x7f0f04a9;

        public static int iface_disc_type_kiss = 0x7f0f04aa;

        public static int iface_disc_type_rnode = 0x7f0f04ab;

        public static int iface_disc_type_weave = 0x7f0f04ac;

        public static int iface_disc_type_yggdrasil = 0x7f0f04ad;

        public static int iface_disc_unknown = 0x7f0f04ae;

        public static int iface_disc_use_for_rnode = 0x7f0f04af;

        public static int iface_disc_yggdrasil_body = 0x7f0f04b0;

        public static int iface_disc_yggdrasil_title = 0x7f0f04b1;

        public static int iface_discovery_title = 0x7f0f04b2;

        public static int iface_error = 0x7f0f04b3;

        public static int iface_field_bandwidth = 0x7f0f04b4;

        public static int iface_field_channel = 0x7f0f04b5;

        public static int iface_field_coding_rate = 0x7f0f04b6;

        public static int iface_field_discovered_at = 0x7f0f04b7;

        public static int iface_field_discovery_hash = 0x7f0f04b8;

        public static int iface_field_frequency = 0x7f0f04b9;

        public static int iface_field_heard_count = 0x7f0f04ba;

        public static int iface_field_height = 0x7f0f04bb;

        public static int iface_field_hops = 0x7f0f04bc;

        public static int iface_field_ifac_network_name = 0x7f0f04bd;

        public static int iface_field_ifac_passphrase = 0x7f0f04be;

        public static int iface_field_last_heard = 0x7f0f04bf;

        public static int iface_field_latitude = 0x7f0f04c0;

        public static int iface_field_longitude = 0x7f0f04c1;

        public static int iface_field_modulation = 0x7f0f04c2;

        public static int iface_field_name = 0x7f0f04c3;

        public static int iface_field_network_id = 0x7f0f04c4;

        public static int iface_field_port = 0x7f0f04c5;

        public static int iface_field_reachable_on = 0x7f0f04c6;

        public static int iface_field_received_at = 0x7f0f04c7;

        public static int iface_field_spreading_factor = 0x7f0f04c8;

        public static int iface_field_stamp_value = 0x7f0f04c9;

        public static int iface_field_status = 0x7f0f04ca;

        public static int iface_field_transport_id = 0x7f0f04cb;

        public static int iface_field_transport_node = 0x7f0f04cc;

        public static int iface_field_type = 0x7f0f04cd;

        public static int iface_grant = 0x7f0f04ce;

        public static int iface_just_now = 0x7f0f04cf;

        public static int iface_load_failed = 0x7f0f04d0;

        public static int iface_max_connections_range = 0x7f0f04d1;

        public static int iface_mgmt_add_interface = 0x7f0f04d2;

        public static int iface_mgmt_apply_changes = 0x7f0f04d3;

        public static int iface_mgmt_apply_failed_detail = 0x7f0f04d4;

        public static int iface_mgmt_apply_failed_saved = 0x7f0f04d5;

        public static int iface_mgmt_apply_failed_title = 0x7f0f04d6;

        public static int iface_mgmt_apply_restart = 0x7f0f04d7;

        public static int iface_mgmt_apply_restart_message = 0x7f0f04d8;

        public static int iface_mgmt_applying_restarting = 0x7f0f04d9;

        public static int iface_mgmt_applying_seconds = 0x7f0f04da;

        public static int iface_mgmt_applying_title = 0x7f0f04db;

        public static int iface_mgmt_badge_available = 0x7f0f04dc;

        public static int iface_mgmt_badge_stale = 0x7f0f04dd;

        public static int iface_mgmt_badge_unknown = 0x7f0f04de;

        public static int iface_mgmt_ble_permission_required = 0x7f0f04df;

        public static int iface_mgmt_card_type_desc = 0x7f0f04e0;

        public static int iface_mgmt_delete_message = 0x7f0f04e1;

        public static int iface_mgmt_delete_title = 0x7f0f04e2;

        public static int iface_mgmt_discovered = 0x7f0f04e3;

        public static int iface_mgmt_discovery_configure = 0x7f0f04e4;
    }
}
