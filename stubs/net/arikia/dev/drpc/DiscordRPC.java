package net.arikia.dev.drpc;

/**
 * Stand-in for the Discord RPC library and the Discord client it talks to (neither can be had on
 * this machine). It keeps the application id it is initialized with and prints what Discord would
 * show, so that the console tells which presence the program sends.
 */
public final class DiscordRPC {

    private static String applicationId = "";

    private DiscordRPC() {
    }

    /** handlers: the program passes null; no events ever come from the stand-in. */
    public static void discordInitialize(String applicationId, Object handlers, boolean autoRegister) {
        // Only keeps the id; the library itself starts its connection to the Discord client here.
        DiscordRPC.applicationId = applicationId;
    }

    public static void discordUpdatePresence(DiscordRichPresence presence) {
        System.out.println("Discord presence: application " + applicationId + ", state \"" + presence.state
                + "\", details \"" + presence.details
                + "\", big image \"" + presence.bigImageKey + "\" \"" + presence.bigImageText
                + "\", small image \"" + presence.smallImageKey + "\" \"" + presence.smallImageText
                + "\", start " + presence.startTimestamp);
    }

    public static void discordClearPresence() {
        System.out.println("Discord presence cleared");
    }

    public static void discordShutdown() {
        System.out.println("Discord connection shut down");
    }
}
