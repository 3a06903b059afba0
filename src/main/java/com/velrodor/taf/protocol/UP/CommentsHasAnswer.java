/*
 * Bundles one CommentInfo with an array of CommentInfo replies and serializes them under tags 0
 * and 1, each written only when non-null. A default instance has both fields null, so its writeTo
 * emits no fields at all.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CommentsHasAnswer extends JceStruct {
   /**
    * cache_comment is built at its declaration, while cache_answers gets its element in the static
    * block. Both are shared samples handed to the reader in readFrom.
    */
   static CommentInfo cache_comment = new CommentInfo();
   static CommentInfo[] cache_answers = new CommentInfo[1];
   public CommentInfo comment;
   public CommentInfo[] answers;

   public CommentsHasAnswer() {
      this.comment = null;
      this.answers = null;
   }

   public CommentsHasAnswer(CommentInfo comment, CommentInfo[] answers) {
      this.comment = comment;
      this.answers = answers;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if(null != this.comment) {
         _os.writeStruct(this.comment, 0);
      }

      if(null != this.answers) {
         _os.writeArray(this.answers, 1);
      }

      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.comment = (CommentInfo)_is.readStruct(cache_comment, 0, false);
      this.answers = (CommentInfo[])_is.readArray(cache_answers, 1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}

   static {
      cache_answers[0] = new CommentInfo();
   }
}
