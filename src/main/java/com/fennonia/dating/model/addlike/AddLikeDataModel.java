package com.fennonia.dating.model.addlike;

/**
 * The "data" object of an addlike reply. No caller reads a member of it.
 */
public class AddLikeDataModel {
}
