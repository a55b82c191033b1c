package com.tormelin.zone.thirdpart;

/**
 * The search whose words BoldSizeSpan marks; the span names it as its owner and calls nothing of
 * it, and nothing searches through it.
 */
final class Searcher {
}
