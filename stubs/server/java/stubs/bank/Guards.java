/*
 * Stand-in for the bank's API server (not the real one): a small working replacement that the
 * tests and the start command run on 127.0.0.1.
 *
 * The extra steps an operation marked in the data set asks for before it runs, answered with the
 * faults PBClient.getResponse turns into screens:
 *   18        dynamic password   (DynamicAuthActivity: DynAuthAddressListRq, GenerateDynPasswordRq,
 *                                  then the request again with DynamicPassword and PrevTranId)
 *   1021/1022 CAP token          (DynamicAuthCapActivity: the request again with AuthPAN, AuthMBR
 *                                  and CAPToken; 1022 carries Detail/CAPChallenge)
 *   14        confirmation       (DynamicConfirmationActivity: the request again with
 *                                  CustomerConfirmationState=1 and ThisTranId)
 *   5004      captcha            (LoginCaptchaActivity: the picture from GET trancaptcha, then the
 *                                  request again with captcha)
 * Every such fault carries Detail/TranId, which PBClient matches the answer on.
 *   response code 93, a card choice (ScheduleCardSelectionActivity): not a fault but a reply with the
 *                                  cards of the source account; the request again with CardUID
 */
package stubs.bank;

import java.math.BigDecimal;

final class Guards {
    private Guards() {
    }

    /** Returns the reply that stands in for the operation's own (a card choice), or null: run it. */
    static Xml check(Operations.Call c) throws Fault {
        Bank bank = c.bank;
        if (c.session == null) return null;
        if (Operations.marked(bank.requireDynamicPassword, c.action)) dynamicPassword(c);
        if (Operations.marked(bank.requireCap, c.action)) cap(c);
        if (Operations.marked(bank.requireConfirmation, c.action)) confirmation(c);
        if (Operations.marked(bank.requireCaptcha, c.action)) captcha(c);
        if (Operations.marked(bank.requireCardChoice, c.action)) return cardChoice(c);
        return null;
    }

    /**
     * Without CardUID: the reply with response code 93 and the open cards of the source account
     * (FromAcct); with it, the card must be one of them, and the operation runs.
     */
    private static Xml cardChoice(Operations.Call c) throws Fault {
        final Bank bank = c.bank;
        Bank.Account from = bank.account(c.p("FromAcct"));
        java.util.List<Bank.Card> cards = new java.util.ArrayList<>();
        for (Bank.Card card : bank.cards)
            if (from != null && card.status == 1 && from.number.equals(card.account)) cards.add(card);
        String uid = c.p("CardUID");
        if (uid == null) {
            if (cards.isEmpty()) throw new Fault(57, "The account has no card to pay with");
            Xml list = c.ok(newTranId(bank)).attr("Response", 93).child("Cards");
            for (Bank.Card card : cards)
                list.child("Row").add("CardUID", card.uid()).add("PAN", card.pan).add("MBR", card.mbr)
                        .add("CardOwner", card.nameOnCard).add("Currency", from.currency);
            return c.reply;
        }
        for (final Bank.Card card : cards) {
            if (!card.uid().equals(uid.trim())) continue;
            c.onSuccess.add(new Runnable() {
                @Override
                public void run() {
                    bank.chosenCards.add(card.pan);
                }
            });
            return null;
        }
        throw new Fault(57, "The card cannot pay for this operation");
    }

    /** A missing or wrong captcha is refused with fault 5004; either way the picture is used up. */
    private static void captcha(Operations.Call c) throws Fault {
        String expected = c.session.captcha;
        c.session.captcha = null;
        String given = c.p("captcha");
        if (expected == null || given == null || !expected.equals(given.trim()))
            throw new Fault(5004, "Enter the code from the picture");
    }

    /** A PNG of the code in seven-segment digits (no fonts needed): what GET trancaptcha serves. */
    static byte[] captchaPng(String code) throws java.io.IOException {
        // segments a..g of 0-9, one bit each (a = top, then clockwise, g = middle)
        int[] on = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] seg = {{4, 2, 16, 3}, {20, 4, 3, 16}, {20, 24, 3, 16}, {4, 40, 16, 3}, {1, 24, 3, 16}, {1, 4, 3, 16}, {4, 21, 16, 3}};
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(28 * code.length() + 8, 52,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(java.awt.Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++)
            for (int k = 0; k < 7; k++)
                if ((on[code.charAt(i) - '0'] >> k & 1) != 0)
                    g.fillRect(6 + 28 * i + seg[k][0], 4 + seg[k][1], seg[k][2], seg[k][3]);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String newTranId(Bank bank) {
        return String.valueOf(bank.nextId());
    }

    private static Xml detail(String tranId) {
        return Xml.el("Detail").add("TranId", tranId);
    }

    private static void dynamicPassword(Operations.Call c) throws Fault {
        final Sessions.Session s = c.session;
        String given = c.p("DynamicPassword");
        if (given == null) {
            String tranId = newTranId(c.bank);
            s.dynamicTriesLeft.put(tranId, c.bank.dynamicPasswordTries);
            Fault f = new Fault(18, "Enter the one-time password", detail(tranId));
            f.response = Xml.el("Response").attr("DynPswdTriesLeft", c.bank.dynamicPasswordTries);
            throw f;
        }
        String prev = c.p("PrevTranId");
        final String key = prev != null ? prev : "";
        String expected = s.dynamicPasswords.get(key);
        if (expected != null && expected.equals(given.trim())) {
            c.onSuccess.add(new Runnable() {
                @Override
                public void run() {
                    s.dynamicPasswords.remove(key);
                    s.dynamicTriesLeft.remove(key);
                }
            });
            return;
        }
        Integer left = s.dynamicTriesLeft.get(key);
        int tries = (left != null ? left : c.bank.dynamicPasswordTries) - 1;
        if (tries <= 0) {
            s.dynamicPasswords.remove(key);
            s.dynamicTriesLeft.remove(key);
            throw new Fault(53, "Wrong one-time password");
        }
        s.dynamicTriesLeft.put(key, tries);
        Fault f = new Fault(18, "Wrong one-time password", detail(key));
        f.response = Xml.el("Response").attr("DynPswdTriesLeft", tries);
        throw f;
    }

    private static void cap(Operations.Call c) throws Fault {
        final Sessions.Session s = c.session;
        final String pan = Operations.digitsOnly(c.p("AuthPAN"));
        String token = c.p("CAPToken");
        Bank.Card card = c.bank.card(pan);
        if (token == null) {
            String tranId = newTranId(c.bank);
            if (card != null && card.capSecret != null) {
                String challenge = Sessions.digits(8);
                s.capChallenges.put(pan, challenge);
                throw new Fault(1022, "Enter the code your card shows for the challenge",
                        detail(tranId).add("CAPChallenge", challenge));
            }
            throw new Fault(1021, "Choose a card and enter the code it shows", detail(tranId));
        }
        String challenge = pan != null ? s.capChallenges.get(pan) : null;
        String expected = pan != null ? c.bank.capToken(pan, challenge != null ? challenge : "") : null;
        if (expected == null || !expected.equals(token.trim())) throw new Fault(53, "Wrong CAP code");
        c.onSuccess.add(new Runnable() {
            @Override
            public void run() {
                s.capChallenges.remove(pan);
            }
        });
    }

    private static void confirmation(Operations.Call c) throws Fault {
        final Sessions.Session s = c.session;
        final String tranId = c.p("ThisTranId");
        if ("1".equals(c.p("CustomerConfirmationState")) && tranId != null && s.confirmations.containsKey(tranId)) {
            c.onSuccess.add(new Runnable() {
                @Override
                public void run() {
                    s.confirmations.remove(tranId);
                }
            });
            return;
        }
        String id = newTranId(c.bank);
        String text = describe(c);
        s.confirmations.put(id, text);
        Xml detail = detail(id).add("CustConfirmText", text).add("Fee", BigDecimal.ZERO.setScale(2))
                .add("FeeCurrency", Bank.RUB);
        String recipient = recipient(c);
        if (recipient != null) detail.add("ConfirmRecipient", recipient);
        throw new Fault(14, "Please confirm the operation", detail);
    }

    /** The text the confirmation screen shows. */
    private static String describe(Operations.Call c) {
        StringBuilder sb = new StringBuilder("Confirm: ").append(c.action);
        String amount = c.p("Amount") != null ? c.p("Amount") : c.p("Price");
        if (amount != null) sb.append(", amount ").append(amount);
        if (c.p("Currency") != null) sb.append(" (").append(c.p("Currency")).append(')');
        if (c.p("FromAcct") != null) sb.append(", from ").append(c.p("FromAcct"));
        String to = recipient(c);
        if (to != null) sb.append(", to ").append(to);
        return sb.toString();
    }

    private static String recipient(Operations.Call c) {
        Bank.Vendor v = c.bank.vendor(c.p("ToAcct"));
        if (v != null) return v.title;
        if (c.p("ToAcct") != null) return c.p("ToAcct");
        if (c.p("ToPAN") != null) return Operations.maskPan(Operations.digitsOnly(c.p("ToPAN")));
        return null;
    }
}
