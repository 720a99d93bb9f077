/*
 * Builder fills one presence, and build returns that same object, so later setter calls still
 * change it.
 */
package net.arikia.dev.drpc;

/**
 * Stand-in for the Discord RPC library's presence (see DiscordRPC): the values one presence shows.
 */
public final class DiscordRichPresence {

    String state;
    String details;
    String bigImageKey;
    String bigImageText;
    String smallImageKey;
    String smallImageText;
    long startTimestamp;
    long endTimestamp;

    public static class Builder {

        private final DiscordRichPresence presence = new DiscordRichPresence();

        public Builder(String state) {
            presence.state = state;
        }

        public Builder setDetails(String details) {
            presence.details = details;
            return this;
        }

        public Builder setBigImage(String key, String text) {
            presence.bigImageKey = key;
            presence.bigImageText = text;
            return this;
        }

        public Builder setSmallImage(String key, String text) {
            presence.smallImageKey = key;
            presence.smallImageText = text;
            return this;
        }

        public Builder setTimestamps(long start, long end) {
            presence.startTimestamp = start;
            presence.endTimestamp = end;
            return this;
        }

        public DiscordRichPresence build() {
            return presence;
        }
    }
}
