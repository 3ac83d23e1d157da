/*
 * Holds the plugin's main settings as an Okaeri config object, where each field initializer is the
 * default value and the annotations supply a header and a comment for each key. Values are read
 * and replaced through Lombok-generated getters and setters. The class contains no checks, so
 * ranges stated in the key comments, such as a tax of 0 to 100, are not enforced here.
 */
package com.github.velvivel.config;

import com.github.velvivel.interactiveauction.libs.okaeri.configs.OkaeriConfig;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Comment;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Header;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Headers;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * These header lines sit at the top of the saved config file, above all keys.
 */
@Headers({
        @Header("############################################################"),
        @Header("#                                                          #"),
        @Header("#              InteractiveAuction Main Config              #"),
        @Header("#                                                          #"),
        @Header("############################################################")
})
public class AuctionConfig extends OkaeriConfig {

    // The default prefix ends in a space so that text appended after it is separated from the
    // bracketed tag.
    @Comment("Prefix for all plugin messages. Supports MiniMessage tags.")
    @Getter @Setter
    private String prefix = "<color:#ff970f>[</color><color:#fff870>InteractiveAuction</color><color:#ff970f>]</color> ";

    // Storage settings are nested as their own config section, initialized to a fresh default
    // instance so the field starts non-null.
    @Comment("Storage configuration: Sqlite = Internal storage, MySQL = Your external database")
    @Getter @Setter
    private StorageConfig storage = new StorageConfig();

    @Comment("Locale for the plugin. Default is 'en_US'.")
    @Getter
    @Setter
    private String locale = "en_US";

    @Comment("Command aliases for the main auction command.")
    @Getter
    @Setter
    private List<String> commandAliases = Arrays.asList("iauction", "ia");

    // ── GUI ────────────────────────────────────────────────────────────────────

    @Comment("Title of the Mailbox GUI. Supports MiniMessage tags and Custom Font characters.")
    @Getter @Setter
    private String mailGuiTitle = "<bold>\uD83D\uDCEC Your Mailbox</bold>";

    // ── Listings ────────────────────────────────────────────────────────────────

    @Comment("Default maximum number of simultaneous listings per player (used when no iauction.place.order.<n> permission node is granted).")
    @Getter @Setter
    private int defaultMaxListings = 5;

    // ── Auction Timing & Fees ───────────────────────────────────────────────────

    @Comment("Duration of each auction in seconds. Default is 300 (5 minutes).")
    @Getter @Setter
    private int auctionDurationSeconds = 300;

    // With the default of 100.0 and a current price of 1000, the rule described in the comment
    // puts the next acceptable bid at 1100.
    @Comment("Minimum amount that each new bid must exceed the current price by.")
    @Getter @Setter
    private double minBidStep = 100.0;

    // Worked example of the described deduction: a final price of 2000 at 7.0 percent gives a tax
    // of 140, leaving 1860.
    @Comment("Percentage of the final bid price to deduct as tax (0 to 100). Default is 7.0 (7%).")
    @Getter @Setter
    private double auctionTaxPercent = 7.0;

    // ── Anti-Sniper Settings ────────────────────────────────────────────────────

    @Comment("Anti-sniper: If a bid is placed when remaining time is less than or equal to this value (in seconds), the auction will be extended.")
    @Getter @Setter
    private int antiSniperThresholdSeconds = 5;

    // Together with the threshold above, a bid placed with 4 seconds left is at or under 5, so the
    // auction gains 15 seconds and ends with 19 remaining.
    @Comment("Anti-sniper: Number of seconds to add to the auction when a bid triggers the anti-sniper system.")
    @Getter @Setter
    private int antiSniperExtensionSeconds = 15;

    // ── Podium ──────────────────────────────────────────────────────────────────

    @Comment("Podium interaction hitbox width (X/Z axis). Larger values make it easier to click. Default is 2.0 blocks.")
    @Getter 
    @Setter
    private float podiumHitboxWidth = 2.0f;

    // With the defaults, the clickable box spans 2.0 blocks on X and Z and 2.5 blocks tall.
    @Comment("Podium interaction hitbox height (Y axis). Larger values make it easier to click. Default is 2.5 blocks.")
    @Getter 
    @Setter
    private float podiumHitboxHeight = 2.5f;
}
