package network.columba.app.rns.api;

public final class R {
    private R() {}

    public static final class string {
        public static int battery_profile_balanced_description = 2131689698;

        public static int battery_profile_balanced_name = 2131689699;

        public static int battery_profile_maximum_description = 2131689700;

        public static int battery_profile_maximum_name = 2131689701;

        public static int battery_profile_performance_description = 2131689702;

        public static int battery_profile_performance_name = 2131689703;

        public static int failed_interface_unknown_error = 2131690090;

        public static int failed_interface_unknown_name = 2131690091;

        private string() {}
    }
}
