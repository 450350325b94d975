package com.zenravel.delmazza.tools;

import com.zenravel.kerlili.R;

/**
 * The brands of card the card form takes, told apart by the first digits of the number: Visa (4),
 * MasterCard (51-55, 2221-2720), Maestro (50, 56-58, 6304, 639, 67); each with the lengths of its
 * numbers and the image shown beside the number. EMPTY is an empty or unknown number.
 */
public enum CardType {
    /**
     * EMPTY has no prefix ranges, so it never matches by prefix and is only the fallback.
     */
    EMPTY(R.drawable.card_empty, 12, 19),
    VISA(R.drawable.card_visa, 13, 19, 4, 4),
    MASTERCARD(R.drawable.card_mastercard, 16, 16, 51, 55, 2221, 2720),
    MAESTRO(R.drawable.card_maestro, 12, 19, 50, 50, 56, 58, 6304, 6304, 639, 639, 67, 67);

    private final int frontResource;
    private final int minCardLength;
    private final int maxCardLength;
    /**
     * Pairs of first and last prefix of a range; a number is in the range when its first digits,
     * as many as the prefix has, fall between the two.
     */
    private final int[] prefixRanges;

    CardType(int frontResource, int minCardLength, int maxCardLength, int... prefixRanges) {
        this.frontResource = frontResource;
        this.minCardLength = minCardLength;
        this.maxCardLength = maxCardLength;
        this.prefixRanges = prefixRanges;
    }

    /**
     * The brand of the number (digits only), EMPTY when none has its first digits.
     */
    public static CardType forCardNumber(String digits) {
        // Null, empty or any non-digit such as a space or dash gives EMPTY. Length is not checked
        // here, since the min and max lengths are for callers.
        if (digits != null && digits.matches("\\d+")) {
            // Brands are tried in declaration order and the first match wins. The ranges do not
            // overlap, e.g. "50" is Maestro and "51" MasterCard.
            for (CardType type : values()) {
                if (type.hasPrefixOf(digits)) {
                    return type;
                }
            }
        }
        return EMPTY;
    }

    private boolean hasPrefixOf(String digits) {
        for (int i = 0; i < prefixRanges.length; i += 2) {
            // The prefix's digit count sets how many leading digits are compared, e.g. 2221
            // compares four, so "2300..." gives 2300, which falls within 2221-2720.
            int length = String.valueOf(prefixRanges[i]).length();
            // A number shorter than the prefix cannot match that range, e.g. "22" against
            // 2221-2720.
            if (digits.length() >= length) {
                int prefix = Integer.parseInt(digits.substring(0, length));
                if (prefix >= prefixRanges[i] && prefix <= prefixRanges[i + 1]) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getFrontResource() {
        return frontResource;
    }

    public int getMinCardLength() {
        return minCardLength;
    }

    public int getMaxCardLength() {
        return maxCardLength;
    }
}
