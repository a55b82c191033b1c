/*
 * Appends each body chunk the engine delivers to a builder that the completion callback later
 * turns into the response text.
 */
package com.tormelin.download;

class StringBodyAppender implements com.a.b.b.e.g {
   final DownloadManager owner;
   private final StringBuilder builder;

   StringBodyAppender(DownloadManager owner, StringBuilder builder) {
      this.owner = owner;
      this.builder = builder;
   }

   @Override
   public void a(int requestId, String bodyChunk) {
      this.builder.append(bodyChunk);
   }
}
