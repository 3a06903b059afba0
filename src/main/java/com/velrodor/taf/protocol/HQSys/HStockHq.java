/*
 * Bundles one security's quote snapshot into JCE tags 0–19: sixteen nested structs, two shorts and
 * two strings. Tags 0, 1, 6 and 17 hold HStockSimHq, HStockExHq, HStockQhHq and HStockTB, whose
 * own layouts appear in this package, and HStockHqRsp carries an array of these objects. readFrom
 * fills fields in ascending tag order and writeTo writes them back in the same order, skipping
 * each null reference field while always writing both shorts. The precision flag from endRead is
 * stored for the next startWrite.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 19 in declaration order; every tag is read as optional.
 */
public final class HStockHq extends JceStruct {
   public HStockSimHq stSimHq;
   public HStockExHq stExHq;
   public short shtSetcode;
   public String sCode;
   public String sName;
   public short shtPrecise;
   public HStockQhHq stQhHq;
   public HBlockIndexHq stBlockHq;
   public HStockDeriveHq stDeriveHq;
   public HStockCwHq stCwHq;
   /**
    * Six HTolMoneyFlow fields share one struct type but sit at distinct tags 10–15; only the tag
    * number tells them apart in the encoded form.
    */
   public HTolMoneyFlow stMF;
   public HTolMoneyFlow st3MinMF;
   public HTolMoneyFlow st5MinMF;
   public HTolMoneyFlow st10MinMF;
   public HTolMoneyFlow st30MinMF;
   public HTolMoneyFlow st60MinMF;
   public HZQHq stZQhq;
   public HStockTB stTB;
   public HOptionHq stOpt;
   public HHKHq stHK;
   /**
    * Each struct field has its own static template, shared by every HStockHq and handed to
    * readStruct for that field's tag; the six money-flow templates are separate objects even
    * though they have the same type.
    */
   static HStockSimHq cache_stSimHq = new HStockSimHq();
   static HStockExHq cache_stExHq = new HStockExHq();
   static HStockQhHq cache_stQhHq = new HStockQhHq();
   static HBlockIndexHq cache_stBlockHq = new HBlockIndexHq();
   static HStockDeriveHq cache_stDeriveHq = new HStockDeriveHq();
   static HStockCwHq cache_stCwHq = new HStockCwHq();
   static HTolMoneyFlow cache_stMF = new HTolMoneyFlow();
   static HTolMoneyFlow cache_st3MinMF = new HTolMoneyFlow();
   static HTolMoneyFlow cache_st5MinMF = new HTolMoneyFlow();
   static HTolMoneyFlow cache_st10MinMF = new HTolMoneyFlow();
   static HTolMoneyFlow cache_st30MinMF = new HTolMoneyFlow();
   static HTolMoneyFlow cache_st60MinMF = new HTolMoneyFlow();
   static HZQHq cache_stZQhq = new HZQHq();
   static HStockTB cache_stTB = new HStockTB();
   static HOptionHq cache_stOpt = new HOptionHq();
   static HHKHq cache_stHK = new HHKHq();

   /**
    * Every struct field starts null, so a new HStockHq writes only tags 2, 3, 4 and 5 until
    * structs are attached.
    */
   public HStockHq() {
      this.stSimHq = null;
      this.stExHq = null;
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.sName = "";
      this.shtPrecise = (short) 0;
      this.stQhHq = null;
      this.stBlockHq = null;
      this.stDeriveHq = null;
      this.stCwHq = null;
      this.stMF = null;
      this.st3MinMF = null;
      this.st5MinMF = null;
      this.st10MinMF = null;
      this.st30MinMF = null;
      this.st60MinMF = null;
      this.stZQhq = null;
      this.stTB = null;
      this.stOpt = null;
      this.stHK = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stSimHq = (HStockSimHq) reader.readStruct(cache_stSimHq, 0, false);
      this.stExHq = (HStockExHq) reader.readStruct(cache_stExHq, 1, false);
      this.shtSetcode = reader.readShort(this.shtSetcode, 2, false);
      // The string reads for tags 3 and 4 take no current value, so the constructor's empty
      // strings are not given to the reader.
      this.sCode = reader.readString(3, false);
      this.sName = reader.readString(4, false);
      this.shtPrecise = reader.readShort(this.shtPrecise, 5, false);
      this.stQhHq = (HStockQhHq) reader.readStruct(cache_stQhHq, 6, false);
      this.stBlockHq = (HBlockIndexHq) reader.readStruct(cache_stBlockHq, 7, false);
      this.stDeriveHq = (HStockDeriveHq) reader.readStruct(cache_stDeriveHq, 8, false);
      this.stCwHq = (HStockCwHq) reader.readStruct(cache_stCwHq, 9, false);
      this.stMF = (HTolMoneyFlow) reader.readStruct(cache_stMF, 10, false);
      this.st3MinMF = (HTolMoneyFlow) reader.readStruct(cache_st3MinMF, 11, false);
      this.st5MinMF = (HTolMoneyFlow) reader.readStruct(cache_st5MinMF, 12, false);
      this.st10MinMF = (HTolMoneyFlow) reader.readStruct(cache_st10MinMF, 13, false);
      this.st30MinMF = (HTolMoneyFlow) reader.readStruct(cache_st30MinMF, 14, false);
      this.st60MinMF = (HTolMoneyFlow) reader.readStruct(cache_st60MinMF, 15, false);
      this.stZQhq = (HZQHq) reader.readStruct(cache_stZQhq, 16, false);
      this.stTB = (HStockTB) reader.readStruct(cache_stTB, 17, false);
      this.stOpt = (HOptionHq) reader.readStruct(cache_stOpt, 18, false);
      this.stHK = (HHKHq) reader.readStruct(cache_stHK, 19, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Example: with default strings and only stSimHq and stHK set, the output is tag 0, then
      // tags 2–5, then tag 19; tags 1 and 6–18 are absent.
      if (null != this.stSimHq) {
         writer.writeStruct(this.stSimHq, 0);
      }
      if (null != this.stExHq) {
         writer.writeStruct(this.stExHq, 1);
      }
      writer.writeShort(this.shtSetcode, 2);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 3);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 4);
      }
      // shtPrecise is written unconditionally, like shtSetcode, so a zero value still appears at
      // tag 5.
      writer.writeShort(this.shtPrecise, 5);
      if (null != this.stQhHq) {
         writer.writeStruct(this.stQhHq, 6);
      }
      if (null != this.stBlockHq) {
         writer.writeStruct(this.stBlockHq, 7);
      }
      if (null != this.stDeriveHq) {
         writer.writeStruct(this.stDeriveHq, 8);
      }
      if (null != this.stCwHq) {
         writer.writeStruct(this.stCwHq, 9);
      }
      if (null != this.stMF) {
         writer.writeStruct(this.stMF, 10);
      }
      if (null != this.st3MinMF) {
         writer.writeStruct(this.st3MinMF, 11);
      }
      if (null != this.st5MinMF) {
         writer.writeStruct(this.st5MinMF, 12);
      }
      if (null != this.st10MinMF) {
         writer.writeStruct(this.st10MinMF, 13);
      }
      if (null != this.st30MinMF) {
         writer.writeStruct(this.st30MinMF, 14);
      }
      if (null != this.st60MinMF) {
         writer.writeStruct(this.st60MinMF, 15);
      }
      if (null != this.stZQhq) {
         writer.writeStruct(this.stZQhq, 16);
      }
      if (null != this.stTB) {
         writer.writeStruct(this.stTB, 17);
      }
      if (null != this.stOpt) {
         writer.writeStruct(this.stOpt, 18);
      }
      if (null != this.stHK) {
         writer.writeStruct(this.stHK, 19);
      }
      writer.endWrite();
   }
}
