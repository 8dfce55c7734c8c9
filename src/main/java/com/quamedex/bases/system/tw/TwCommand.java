/*
 * Lists the tw commands as TwEvent values. Each constant supplies its own short code, and the
 * constructor copies it into commandId. getType, which event routing uses, returns that code
 * widened to int unless a constant overrides it.
 */
package com.quamedex.bases.system.tw;

import com.quamedex.bases.system.tw.event.TwEvent;

/**
 * Tw 命令的定义.
 */
public enum TwCommand implements TwEvent {
  Radio {
    @Override
    public short getCode() {
      return 0x401;
    }
  },
  AudioVideoSource {
    @Override
    public short getCode() {
      return 0x301;
    }
  },
  Headlamp {
    @Override
    public short getCode() {
      return 0x204;
    }
  },
  MediaInfo {
    @Override
    public short getCode() {
      // 0x9F00 does not fit a signed short, so this cast yields -24832.
      return (short) 0x9F00;
    }

    @Override
    public int getType() {
      // 40704 is 0x9F00 read as unsigned, so handlers register under this positive key rather than
      // the sign-extended commandId.
      return 40704;
    }
  },
  ButtonEvent {
    @Override
    public short getCode() {
      return 0x201;
    }
  },
  PowerEvent {
    @Override
    public short getCode() {
      return 0x202;
    }
  },
  VolumeMuteStatus {
    @Override
    public short getCode() {
      return 0x203;
    }
  },
  CarSpeed {
    @Override
    public short getCode() {
      return 0x50B;
    }
  };

  /**
   * getCode() reaches each constant's own body here, because enum constants with bodies are
   * subclasses.
   */
  TwCommand() {
    this.commandId = getCode();
  }

  public final short commandId;

  @Override
  public int getType() {
    return commandId;
  }
}
