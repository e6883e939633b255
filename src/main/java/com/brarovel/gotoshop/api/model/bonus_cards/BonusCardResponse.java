/*
 * Message response that also carries one bonus card, read through its getter.
 */
package com.brarovel.gotoshop.api.model.bonus_cards;

import com.brarovel.gotoshop.api.model.base.MessageResponse;

public class BonusCardResponse extends MessageResponse {

    private BonusCard card;
    public BonusCard getCard(){ return card; }
}
