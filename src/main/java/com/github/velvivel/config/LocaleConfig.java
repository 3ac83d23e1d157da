/*
 * Holds the default text of every message, lore list and hologram line shown to players for mail,
 * listing, bidding, auction results and GUIs, as an OkaeriConfig whose field initializers act as
 * defaults that loaded values replace. Texts use angle-bracket color tags, and placeholders come
 * in two forms, braces such as {max} and tags such as <zone>, so each string must keep the form it
 * already has.
 */
package com.github.velvivel.config;

import com.github.velvivel.interactiveauction.libs.okaeri.configs.OkaeriConfig;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Comment;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a public getter and setter for each private field, so messages are read and
 * changed only through those accessors.
 */
@Getter
@Setter
public class LocaleConfig extends OkaeriConfig {
    // +--------------------------------+
    // +------------ MAIL --------------+
    // +--------------------------------+
    @Comment("MAIL SECTION")
    private String mailError = "<red>Failed to load mailbox. Please try again.</red>";

    /**
     * The name starts with a capital letter, yet Lombok still produces getInventoryFull and
     * setInventoryFull for it.
     */
    private String InventoryFull = "<red>Your inventory is full! Make space first.</red>";

    private String itemClaimed = "<green>Item claimed from mailbox!</green>";

    private String previousMailPage = "<yellow>« Previous Page</yellow>";

    private String nextMailPage = "<yellow>Next Page »</yellow>";

    private String mailEmpty = "<gray>Your mailbox is empty!</gray>";

    // +--------------------------------+
    // +--------- SELL COMMAND ---------+
    // +--------------------------------+
    @Comment("SELL COMMAND SECTION")
    private String sellNotInZone = "<red>You must stand in an auction zone to list an item!</red>";
    private String sellNoItemInHand = "<red>You must hold the item you want to auction in your hand!</red>";
    private String sellItemBlacklisted = "<red>This item is blacklisted and cannot be auctioned!</red>";
    /**
     * Uses the brace placeholders {current} and {max}, unlike the tag-style <zone> in the next
     * message.
     */
    private String sellPlacementLimitReached = "<red>You have reached your auction limit ({current}/{max}). Wait for auctions to complete.</red>";
    private String sellSuccess = "<green>Successfully listed! Your item is in the <yellow><zone></yellow> queue.</green>";

    // +--------------------------------+
    // +--------- BIDDING CHAT ---------+
    // +--------------------------------+
    @Comment("BID CONVERSATION SECTION")
    private String bidPrompt = "<green>Type your bid amount, or type 'cancel' to exit (30s timeout).</green>";
    private String bidCancelled = "<red>You have cancelled the bid conversation.</red>";
    private String bidInvalidAmount = "<red>Invalid amount entered. Please click the podium to try again.</red>";
    /**
     * The <min> tag is the placeholder for the required amount shown to the bidder.
     */
    private String bidTooLow = "<red>Your bid must exceed the current price + minimum step (<yellow><min></yellow>).</red>";
    private String bidNotEnoughMoney = "<red>You don't have enough money for this bid!</red>";
    private String bidSuccess = "<green>Bid successful! Current price is now: <yellow><price></yellow></green>";
    private String bidNotInZone = "<red>You must be in the block's auction zone to bid!</red>";
    private String bidAlreadyBidding = "<red>You are already bidding in another zone!</red>";
    private String bidNoActiveAuction = "<red>There is no active auction in this zone!</red>";
    private String bidOwnItem = "<red>You cannot bid on your own item!</red>";
    /**
     * The <amount> tag stands for the bid that was returned to the outbid player.
     */
    private String bidOutbid = "<yellow>You were outbid! Your bid of <gold><amount></gold> has been refunded.</yellow>";
    private String bidAuctionCompleted = "<red>This auction has already ended. Your bid was not placed.</red>";

    // +--------------------------------+
    // +------- GLOBAL BROADCASTS ------+
    // +--------------------------------+
    @Comment("AUCTION END SECTION")
    private String auctionWin = "<gold>Congratulations! You won the <yellow><item></yellow> for <green><price></green>! Claim it in your mailbox.</gold>";
    private String auctionEndNoWinner = "<gray>The auction ended with no bids. The item has been returned to your mailbox.</gray>";
    private String auctionSellerPaid = "<green>You received <yellow><amount></yellow> from the auction of <white><item></white>!</green>";
    /**
     * Takes four tag placeholders, and <final_price> here differs from the <price> tag used in
     * auctionWin.
     */
    private String auctionGlobalBroadcast = "<green><winner></green> <gray>won</gray> <yellow><item></yellow> <gray>for</gray> <gold><final_price></gold> <gray>in zone</gray> <white><zone></white><gray>!</gray>";

    /**
     * Uses the brace placeholder {seconds}, not a tag.
     */
    private String antiSniperExtended = "<yellow>⏰ Auction extended by {seconds} seconds due to late bid!</yellow>";
    private String bidRefundFailed = "<red>⚠ Failed to refund previous bidder. Please contact an administrator.</red>";

    // +--------------------------------+
    // +-------- GUI FORMAT -------------+
    // +--------------------------------+
    @Comment("GUI LORES (Use {current_price}, {time}, {winner})")
    private List<String> auctionActiveLore = Arrays.asList(
            "<gray>Current Price:</gray> <green>{current_price}</green>",
            "<gray>Top Bidder:</gray> <aqua>{winner}</aqua>",
            "<gray>Time Left:</gray> <red>{time}</red>",
            "",
            "<yellow>Click to bid at the podium!</yellow>"
    );

    /**
     * Arrays.asList gives fixed-size lists here and in the active lore above, so entries may be
     * replaced, but adding or removing one throws UnsupportedOperationException. The empty string
     * in the active lore is kept as an empty lore entry.
     */
    private List<String> auctionQueueLore = Arrays.asList(
            "<gray>Starting Price:</gray> <green>{current_price}</green>",
            "<gray>Status:</gray> <yellow>Waiting in Queue</yellow>"
    );

    @Comment("HOLOGRAM LINES (Use {item}, {price}, {winner}, {time})")
    private List<String> hologramLines = Arrays.asList(
            "<yellow><bold>{item}</bold></yellow>",
            "<white>Price: <green>{price}</green></white>",
            "<gray>Leader: <aqua>{winner}</aqua></gray>",
            "<gray>Time Left: <red>{time}</red></gray>"
    );
}
