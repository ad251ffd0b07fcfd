package com.valvorix.bi.model

/**
 * Stands for an ad that failed to load, so streams can emit it in place of an ad.
 */
class AdsErrorModel : AdsModel()
