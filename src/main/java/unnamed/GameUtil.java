/*
 * Static helpers for the game: integers kept in the device record store, MIDI playback, image
 * loading, text and number drawing, box overlap tests, platform contact for an actor, and a lookup
 * of which rectangle of the current map holds a point. Each stored value is a 4-byte int in its
 * own record, and the record id is the caller's handle to it. playMidi and stopMidi share
 * midiPlayer and midiPlaying, so a track only starts when none is flagged as playing. The four box
 * tests compare centre distances with half the summed sizes, and updateWalker builds on
 * collidesRect with small probe boxes placed on the actor's body edges.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import com.action.Backdrop;
import com.action.GameBase;
import com.action.TileMap;

/**
 * Every member is static, and game-wide state sits in public fields that any code can read and
 * change.
 */
public final class GameUtil extends GameBase
{
  public static byte gameState=0;
  public static int lives=10;
  public static int level=1;
  public static int score=0;
  public static boolean enterAtReturnPoint=false;
  public static boolean gameOver=false;
  /**
   * Screen size in pixels, used to cull drawing in drawWrappedText and isOnScreen and to find the
   * view centre in getRegion.
   */
  public static int screenWidth=240;
  public static int screenHeight=320;
  public static int hudHeight=55;
  public static boolean introEnabled=true;
  /**
   * Still points at the last player created, even after it is closed, so midiPlaying rather than a
   * null check tells whether music is on.
   */
  public static Player midiPlayer=null;
  /**
   * Set only after start() succeeds and cleared only after stopMidi closes the player; while it is
   * true playMidi creates no second player.
   */
  public static boolean midiPlaying;
  /**
   * Limits playMidi to a single recursive retry.
   */
  private static boolean midiRetrying;
  /**
   * Opens the store, creating it when absent, appends the value as a 4-byte big-endian int and
   * returns the new record id, or 0 when anything fails. The byte parameter is widened, so only
   * -128 to 127 can be added this way; larger numbers go through setIntRecord on an existing id.
   */
  public static final int addIntRecord(byte value)
  {
    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    DataOutputStream out=new DataOutputStream(bytes);
    RecordStore store=null;
    try
    {
      store=RecordStore.openRecordStore("maya10",true);
      out.writeInt(value);
      // Closing ends the data stream before its bytes are taken from the buffer.
      out.close();
      byte[] data=bytes.toByteArray();
      int recordId=store.addRecord(data,0,data.length);
      // The finally block closes the store even on this return path, so each open is paired with a
      // close.
      return recordId;
    }
    catch(Exception ex) { ex.printStackTrace(); }
    finally { try { if(store!=null) store.closeRecordStore(); } catch(Exception ex) { } }
    
    return 0;
  }
  
  /**
   * Overwrites an existing record with the value as 4 bytes and returns true; an unknown id or any
   * store error is printed and gives false.
   */
  public static final boolean setIntRecord(int value,int recordId)
  {
    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    DataOutputStream out=new DataOutputStream(bytes);
    RecordStore store=null;
    try
    {
      store=RecordStore.openRecordStore("maya10",true);
      out.writeInt(value);
      out.close();
      byte[] data=bytes.toByteArray();
      store.setRecord(recordId,data,0,data.length);
      return true;
    }
    catch(Exception ex) { ex.printStackTrace(); }
    finally { try { if(store!=null) store.closeRecordStore(); } catch(Exception ex) { } }
    
    return false;
  }
  
  /**
   * Reads back a value stored by addIntRecord or setIntRecord by decoding the record's first 4
   * bytes as a big-endian int.
   */
  public static final int getIntRecord(int recordId)
  {
    RecordStore store=null;
    try {
      store=RecordStore.openRecordStore("maya10",true);
      
      int recordCount=store.getNumRecords();
      // Only ids from 1 up to the current record count are read. Any other id, or an error,
      // returns -1, which can't be told apart from a stored -1.
      if((recordId>0)&&(recordId<=recordCount))
      {
        byte[] data=store.getRecord(recordId);
        
        DataInputStream in=new DataInputStream(new ByteArrayInputStream(data));
        
        int value=in.readInt();
        in.close();
        return value;
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
    finally { try { if(store!=null) store.closeRecordStore(); } catch(Exception ex) { } }
    return -1;
  }
  
  /**
   * Starts a MIDI resource only when music is enabled and nothing is flagged as playing; a call
   * made while music is disabled stops a playing track instead. A call while music is on and a
   * track plays does nothing.
   */
  public static final void playMidi(String name,byte loopCount) {
    if((musicEnabled) && (!midiPlaying)) {
      Object owner=new Object();
      try {
        // The new Object only supplies a Class to load the resource through; the stream goes
        // straight to the player as MIDI.
        midiPlayer=Manager.createPlayer(owner.getClass().getResourceAsStream(name),"audio/midi");
        
        // In MMAPI, -1 loops forever and 0 is rejected with an IllegalArgumentException, which the
        // catch below prints.
        midiPlayer.setLoopCount(loopCount);
        // Prefetching realizes the player, which getControl needs before it returns controls.
        midiPlayer.prefetch();
        VolumeControl volume=(VolumeControl)midiPlayer.getControl("VolumeControl");
        // VolumeControl sets any level above 100 to 100, so this requests full volume.
        volume.setLevel(120);
        midiPlayer.start();
        
        // Reached only when every step above succeeded; an exception leaves the flag false so a
        // later call can try again.
        midiPlaying=true;
      }
      catch(Exception ex) {
        System.out.println(new StringBuffer().append("Open mid Err ").append(ex).toString());
        // The player that failed is released (closing a closed one does nothing). On this media
        // error playback is tried once more.
        if(midiPlayer!=null) midiPlayer.close();
        // The retry flag keeps the nested call from retrying again, so one failing call makes at
        // most two attempts.
        if((!midiRetrying)&&(ex.toString().equals("javax.microedition.media.MediaException: -18"))) {
          midiRetrying=true;
          playMidi(name,loopCount);
          midiRetrying=false;
        }
      }
      return;
    }
    if((!musicEnabled) && (midiPlaying)) {
      stopMidi();
    }
  }
  
  /**
   * Acts only when a track is flagged as playing. The flag is cleared after close returns, so if
   * realize or close throws it stays true and the error is printed.
   */
  public static final void stopMidi()
  {
    try{
      if(midiPlaying) { midiPlayer.realize();
        midiPlayer.close();
        midiPlaying=false;
      }
    }
    catch(Exception ex) {
      System.out.println(new StringBuffer().append("Close Mid Err ").append(ex).toString());
    }
  }
  
  /**
   * Returns null when the resource can't be read, so callers must check the result; other
   * exceptions, such as one from a null path, are not caught.
   */
  public static final Image loadImage(String path)
  {
    try
    {
      return Image.createImage(path);
    }
    catch(IOException ex) {
      ex.printStackTrace(); }
    return null;
  }
  
  /**
   * Stamps the text one pixel left, up, right and down in outlineColor, then draws it in color on
   * top. Diagonal corners stay unfilled, and the Graphics colour is left at color.
   */
  public static final void drawOutlinedString(Graphics g,String text,int x,int y,int color,int outlineColor,int anchor)
  {
    int[][] offsets={{-1,0},{0,-1},{1,0},{0,1}};
    g.setColor(outlineColor);
    for(byte index=0;index<offsets.length;index++) { g.drawString(text,x+offsets[index][0],y+offsets[index][1],anchor);
    }
    
    g.setColor(color);
    g.drawString(text,x,y,anchor);
  }
  
  // Returns how many characters fit on the first line (including a line break), or 0 when the whole text fits
  public static final int measureLineLength(String text,Font font,int maxWidth)
  {
    // Widths are summed one character at a time, and the index of the first character that
    // overflows comes back, so the line holds the characters before it; breaks can fall mid-word.
    // With 6-pixel characters and maxWidth 20 the sums run 6, 12, 18, 24 and 3 is returned. Empty
    // text, or a first character wider than maxWidth, also gives 0.
    int length=text.length();
    int width=0;
    char ch;
    for(int index=0;index<length;index++)
    {
      ch=text.charAt(index);
      
      // A newline ends the line before width is checked, and the count includes it so the caller
      // can drop it.
      if(ch=='\n')
      {
        return index+1;
      }
      
      width+=font.charWidth(ch);
      if(width>maxWidth)
      {
        return index;
      }
    }
    return 0;
  }
  
  // Draws the text wrapped to maxWidth and returns the number of lines
  public static final int drawWrappedText(Graphics g,String text,int maxWidth,int x,int y,int lineHeight,int color,int selectedColor,boolean selected)
  {
    // The colour is chosen once, so every line uses it.
    if(selected) {
      g.setColor(selectedColor);
    }else {
      g.setColor(color);
    }
    int lines=0;
    int lineLength=0;
    int top=y;
    // Each pass measures the remaining text with the current font, draws one line and cuts it off;
    // the loop stops when the rest fits, and that rest is drawn after the loop. For "ab\ncd" the
    // first pass gives 3, draws "ab" and leaves "cd"; the second gives 0, so "cd" is drawn last
    // and 2 is returned.
    while ((lineLength=measureLineLength(text,g.getFont(),maxWidth)) != 0)
    {
      String line="";
      // The counted newline is left out of the drawn line but is still cut from text below.
      if(text.charAt(lineLength-1)=='\n') {
        line=text.substring(0,lineLength-1);
      }
      else {
        line=text.substring(0,lineLength);
      }
      
      // Lines at or below the screen bottom are skipped but still counted, so the return value is
      // the full line count. In MIDP, anchor 0 means top-left.
      if((y>=top) && (y<screenHeight))
      {
        g.drawString(line,x,y,0);
      }
      lines++;
      
      text=text.substring(lineLength,text.length());
      y+=lineHeight;
    }
    
    if((y>=top) && (y<screenHeight))
    {
      g.drawString(text,x,y,0);
    }
    // The final remainder always counts as a line, so empty text or a trailing newline still adds
    // one.
    lines++;
    return lines;
  }
  
  // Draws the value right-aligned from a strip of digit images; leading zeros only when padZeros is set
  public static final void drawNumber(Graphics g,Image digits,int value,int x,int y,int digitWidth,int digitHeight,int digitCount,boolean padZeros)
  {
    // digits is a horizontal strip in which frame d starts at d*digitWidth; the image is shifted
    // left by that much so only the wanted frame shows through a one-cell clip. Cells go right to
    // left with a one-pixel gap between them. Example: value 305, four digits, width 8, x 0:
    // positions 0, 1 and 2 draw 5, 0 and 3 in cells at 24, 15 and 6, and position 3 is skipped
    // without padding. The clip is left on the last cell drawn.
    int place=1;
    byte digit=0;
    for(int position=0;position<digitCount;position++) {
      // Places above the value keep digit 0. A negative value never passes this test, so it draws
      // nothing unpadded and all zeros when padded.
      if(value>=place) {
        digit=(byte)(value/place%10);
      }
      // Without padding a cell is drawn only up to the highest non-zero place, plus position 0
      // when the value is 0, so zero shows as a single digit.
      if(padZeros) {
        g.setClip(x+(digitCount-1-position)*digitWidth-position,y,digitWidth,digitHeight);
        g.drawImage(digits,x+(digitCount-1-position)*digitWidth-digit*digitWidth-position,y,0);
      }
      else if((place<=value) || ((value==0) && (position==0)))
      {
        g.setClip(x+(digitCount-1-position)*digitWidth-position,y,digitWidth,digitHeight);
        g.drawImage(digits,x+(digitCount-1-position)*digitWidth-digit*digitWidth-position,y,0);
      }
      
      place*=10;
      digit=0;
    }
  }
  
  /**
   * Integer.MIN_VALUE has no positive counterpart and comes back unchanged, still negative.
   */
  public static final int abs(int value)
  {
    if(value>=0) {
      return value;
    }
    return -value;
  }
  
  /**
   * Converts the body box to screen pixels and reports whether any part of it lies on screen; a
   * box that starts exactly at screenWidth or screenHeight still counts.
   */
  public static final boolean isOnScreen(Backdrop objects,int index)
  {
    short screenX=TileMap.toScreenX(objects.getX(index)+objects.getBodyOffsetX(index));
    short screenY=TileMap.toScreenY(objects.getY(index)+objects.getBodyOffsetY(index));
    byte width=objects.getBodyWidth(index);
    byte height=objects.getBodyHeight(index);
    if((screenX+width>0) && (screenX<=screenWidth) && (screenY+height>0) && (screenY<=screenHeight)) {
      return true;
    }
    return false;
  }
  
  // Attack box of the first object against the body box of the second
  public static final boolean collides(Backdrop first,int firstIndex,Backdrop second,int secondIndex)
  {
    int firstX=first.getX(firstIndex)+first.getAttackOffsetX(firstIndex);
    int firstY=first.getY(firstIndex)+first.getAttackOffsetY(firstIndex);
    // Unlike overlaps, this test does not reject a zero-size attack box; such a box hits when its
    // point lies within half the body's size of the body centre.
    byte firstWidth=first.getAttackWidth(firstIndex);
    byte firstHeight=first.getAttackHeight(firstIndex);
    int secondX=second.getX(secondIndex)+second.getBodyOffsetX(secondIndex);
    int secondY=second.getY(secondIndex)+second.getBodyOffsetY(secondIndex);
    byte secondWidth=second.getBodyWidth(secondIndex);
    byte secondHeight=second.getBodyHeight(secondIndex);
    
    // The boxes overlap when the distance between centres is below half their summed size on both
    // axes; halving is a shift, so odd sizes round down.
    int distanceX=abs(firstX+(firstWidth>>1)-(secondX+(secondWidth>>1)));
    int distanceY=abs(firstY+(firstHeight>>1)-(secondY+(secondHeight>>1)));
    
    // Addition binds tighter than >>, so this is (firstWidth+secondWidth)>>1. With widths 10 and 6
    // the limit is 8: centres 7 apart overlap, while centres 8 apart only touch and do not.
    int limitX=abs(firstWidth+secondWidth>>1);
    
    int limitY=abs(firstHeight+secondHeight>>1);
    if((distanceX<limitX) && (distanceY<limitY)) {
      return true;
    }
    return false;
  }
  
  // Attack box against attack box; empty boxes never overlap
  public static final boolean overlaps(Backdrop first,int firstIndex,Backdrop second,int secondIndex)
  {
    int firstX=first.getX(firstIndex)+first.getAttackOffsetX(firstIndex);
    int firstY=first.getY(firstIndex)+first.getAttackOffsetY(firstIndex);
    byte firstWidth=first.getAttackWidth(firstIndex);
    byte firstHeight=first.getAttackHeight(firstIndex);
    int secondX=second.getX(secondIndex)+second.getAttackOffsetX(secondIndex);
    int secondY=second.getY(secondIndex)+second.getAttackOffsetY(secondIndex);
    byte secondWidth=second.getAttackWidth(secondIndex);
    byte secondHeight=second.getAttackHeight(secondIndex);
    
    // Tested first because a zero or negative size would still get a positive limit from the other
    // box in the centre test below.
    if((secondWidth<1) || (secondHeight<1) || (firstWidth<1) || (firstHeight<1))
      return false;
    int distanceX=abs(firstX+(firstWidth>>1)-(secondX+(secondWidth>>1)));
    int distanceY=abs(firstY+(firstHeight>>1)-(secondY+(secondHeight>>1)));
    
    int limitX=abs(firstWidth+secondWidth>>1);
    int limitY=abs(firstHeight+secondHeight>>1);
    if((distanceX<limitX) && (distanceY<limitY)) {
      return true;
    }
    return false;
  }
  
  // Body box against body box
  public static final boolean overlapsCentered(Backdrop first,int firstIndex,Backdrop second,int secondIndex)
  {
    int firstX=first.getX(firstIndex)+first.getBodyOffsetX(firstIndex);
    int firstY=first.getY(firstIndex)+first.getBodyOffsetY(firstIndex);
    byte firstWidth=first.getBodyWidth(firstIndex);
    byte firstHeight=first.getBodyHeight(firstIndex);
    int secondX=second.getX(secondIndex)+second.getBodyOffsetX(secondIndex);
    int secondY=second.getY(secondIndex)+second.getBodyOffsetY(secondIndex);
    byte secondWidth=second.getBodyWidth(secondIndex);
    byte secondHeight=second.getBodyHeight(secondIndex);
    
    // Same centre test as collides, but on both body boxes and with no check that the sizes are
    // positive.
    int distanceX=abs(firstX+(firstWidth>>1)-(secondX+(secondWidth>>1)));
    int distanceY=abs(firstY+(firstHeight>>1)-(secondY+(secondHeight>>1)));
    
    int limitX=abs(firstWidth+secondWidth>>1);
    int limitY=abs(firstHeight+secondHeight>>1);
    if((distanceX<limitX) && (distanceY<limitY)) {
      return true;
    }
    return false;
  }
  
  /**
   * Tests a caller-given rectangle against the body box. updateWalker passes 1-pixel probes, whose
   * centre is their own x and y because width>>1 is 0.
   */
  public static final boolean collidesRect(int x,int y,int width,int height,Backdrop objects,int index)
  {
    int otherX=objects.getX(index)+objects.getBodyOffsetX(index);
    int otherY=objects.getY(index)+objects.getBodyOffsetY(index);
    byte otherWidth=objects.getBodyWidth(index);
    byte otherHeight=objects.getBodyHeight(index);
    int distanceX=abs(x+(width>>1)-(otherX+(otherWidth>>1)));
    int distanceY=abs(y+(height>>1)-(otherY+(otherHeight>>1)));
    
    int limitX=abs(width+otherWidth>>1);
    int limitY=abs(height+otherHeight>>1);
    if((distanceX<limitX) && (distanceY<limitY)) {
      return true;
    }
    return false;
  }
  
  // Resolves the actor's contact with one platform: landing, bumping the head and being pushed back from its sides
  public static final void updateWalker(Actor actor,Backdrop platforms,int index,boolean checkFloor,boolean checkCeiling,boolean checkWalls)
  {
    // The body is tested 2 pixels taller than it is, so a platform right under the feet still
    // counts as contact. Only slot 0 of the actor is used.
    if(collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0),actor.getBodyWidth(0),actor.getBodyHeight(0)+2,platforms,index))
    {
      int shiftX=0;
      int shiftY=0;
      // Velocities are read once and the snaps below don't change them; positions, though, are
      // re-read after each snap, so later probes see the new place.
      int speedX=actor.getVelocityX(0);
      int speedY=actor.getVelocityY(0);
      
      // Landing is tested only while airborne and moving down. The probes are 1x1 points on the
      // body's bottom edge: the right one sits one pixel past the body, the others at its centre
      // and its left edge.
      if((checkFloor) && (!actor.isGrounded()) && (speedY>0)) {
        // Moving right, the actor lands when the leading right point and the centre are both over
        // the platform, or when the trailing left point alone is.
        if(speedX>0)
        {
          if((collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+actor.getBodyWidth(0),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
            1,
            1,platforms,index)) && 
            (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
            1,
            1,platforms,index)))
          {
            // Landing puts the actor's Y at the top of the platform's body box; states 14, 8 and 7
            // are kept, and any other state becomes 4.
            actor.setPosition(0,actor.getX(0),platforms.getY(index)+platforms.getBodyOffsetY(index));
            actor.setGrounded(true);
            if((actor.getState()!=14) && (actor.getState()!=8) && (actor.getState()!=7))
            {
              actor.setState((byte)4,43);
            }
          }
          if(collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),1,1,platforms,index))
          {
            actor.setPosition(0,actor.getX(0),platforms.getY(index)+platforms.getBodyOffsetY(index));
            actor.setGrounded(true);
            if((actor.getState()!=14) && (actor.getState()!=8) && (actor.getState()!=7))
            {
              actor.setState((byte)4,44);
            }
          }
        }
        else if(speedX<0)
        {
          // Mirror of the right-moving case: the left point with the centre, or the right point
          // alone.
          if((collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
            1,
            1,platforms,index)) && 
            (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
            1,
            1,platforms,index)))
          {
            actor.setPosition(0,actor.getX(0),platforms.getY(index)+platforms.getBodyOffsetY(index));
            actor.setGrounded(true);
            if((actor.getState()!=14) && (actor.getState()!=8) && (actor.getState()!=7))
            {
              actor.setState((byte)4,45);
            }
          }
          if(collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+actor.getBodyWidth(0),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),1,1,platforms,index))
          {
            actor.setPosition(0,actor.getX(0),platforms.getY(index)+platforms.getBodyOffsetY(index));
            actor.setGrounded(true);
            if((actor.getState()!=14) && (actor.getState()!=8) && (actor.getState()!=7))
            {
              actor.setState((byte)4,46);
            }
          }
        }
        else if((speedX==0) && (
          (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+actor.getBodyWidth(0),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
          1,
          1,platforms,index)) || 
          (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
          1,
          1,platforms,index)) || 
          (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
          1,
          1,platforms,index))))
        {
          // When there is no sideways motion, any one of the three bottom points is enough to
          // land.
          actor.setPosition(0,actor.getX(0),platforms.getY(index)+platforms.getBodyOffsetY(index));
          actor.setGrounded(true);
          if((actor.getState()!=14) && (actor.getState()!=8) && (actor.getState()!=7))
          {
            actor.setState((byte)4,47);
          }
        }
      }
      
      // Ceiling hits are tested only while moving up, with the same points placed on the body's
      // top edge; state 2 becomes 3 and any other state becomes 6.
      if(checkCeiling) {
        if(speedY < 0)
        {
          if(speedX>0) {
            if((collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+actor.getBodyWidth(0),actor.getY(0)+actor.getBodyOffsetY(0),
              1,
              1,platforms,index)) && 
              (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0),
              1,
              1,platforms,index)))
            {
              if(actor.getState()==2) {
                actor.setState((byte)3,48);
              }
              else {
                actor.setState((byte)6,49);
              }
            }
            if(collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0),1,1,platforms,index))
            {
              if(actor.getState()==2) {
                actor.setState((byte)3,50);
              }
              else {
                actor.setState((byte)6,51);
              }
              actor.setGrounded(false);
            }
          }
          else if(speedX<0)
          {
            if((collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0),
              1,
              1,platforms,index)) && 
              (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0),
              1,
              1,platforms,index)))
            {
              if(actor.getState()==2) {
                actor.setState((byte)3,52);
              }
              else {
                actor.setState((byte)6,53);
              }
              actor.setGrounded(false);
            }
            if(collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+actor.getBodyWidth(0),actor.getY(0)+actor.getBodyOffsetY(0),1,1,platforms,index))
            {
              if(actor.getState()==2) {
                actor.setState((byte)3,54);
              }
              else {
                actor.setState((byte)6,55);
              }
              actor.setGrounded(false);
            }
          }
          else if((speedX==0) && (
          (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+actor.getBodyWidth(0),actor.getY(0)+actor.getBodyOffsetY(0)+6,
          1,
          1,platforms,index)) || 
          (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0)+6,
          1,
          1,platforms,index)) || 
          (collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0)+6,
          1,
          1,platforms,index))))
          {
            // With no sideways motion the points sit 6 pixels below the body top, so the platform
            // must reach that far into the body to count.
            if(actor.getState()==2) {
              actor.setState((byte)3,56);
            }
            else {
              actor.setState((byte)6,57);
            }
            actor.setGrounded(false);
          }
        }
      }
      
      // Standing on this platform but no longer over it: start falling
      if((speedY==0) && (actor.getPlatformIndex()==index) && (
        (!collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+actor.getBodyWidth(0),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
        1,
        2,platforms,index)) && 
        (!collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
        1,
        2,platforms,index)) && 
        (!collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0)+actor.getBodyHeight(0),
        1,
        2,platforms,index))))
      {
        // The platform index compared above is the one stored by an earlier call, so this test
        // never fires on the call that first touches the platform.
        actor.setGrounded(false);
      }
      
      // A push needs a full-height strip at the leading edge to touch the platform while the strip
      // at the body centre does not, so only a platform edge ahead of the centre pushes.
      if(checkWalls) {
        if(speedX>0)
        {
          if((collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+actor.getBodyWidth(0),actor.getY(0)+actor.getBodyOffsetY(0),
            1,
            actor.getBodyHeight(0),platforms,index)) && (
            (!collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0),
            1,
            actor.getBodyHeight(0),platforms,index))))
          {
            // Leaves a one-pixel gap before the platform's left edge. Example: platform body left
            // at 100, actor body offset 4 and width 12 gives X 83, so the body spans 87 to 98.
            actor.setPosition(0,platforms.getX(index)+platforms.getBodyOffsetX(index)-(actor.getBodyWidth(0)+actor.getBodyOffsetX(0))-1,actor.getY(0));
          }
        }
        else if(speedX<0) {
          if((collidesRect(actor.getX(0)+actor.getBodyOffsetX(0),actor.getY(0)+actor.getBodyOffsetY(0),
            1,
            actor.getBodyHeight(0),platforms,index)) && (
            (!collidesRect(actor.getX(0)+actor.getBodyOffsetX(0)+(actor.getBodyWidth(0)>>1),actor.getY(0)+actor.getBodyOffsetY(0),
            1,
            actor.getBodyHeight(0),platforms,index))))
          {
            // Mirror: the body's left edge lands one pixel past the platform's right edge.
            actor.setPosition(0,platforms.getX(index)+platforms.getBodyOffsetX(index)+platforms.getBodyWidth(index)-actor.getBodyOffsetX(0)+1,actor.getY(0));
          }
        }
      }
      
      // Repeats the landing snap on every call while grounded on the platform recorded earlier,
      // holding Y at its top.
      if((actor.isGrounded()) && (actor.getPlatformIndex()==index))
      {
        actor.setPosition(0,actor.getX(0),platforms.getY(index)+platforms.getBodyOffsetY(index));
      }
      
      // Any contact records this platform, a ceiling or wall included; the walk-off and pinning
      // checks compare against it on the next call.
      if(actor.getPlatformIndex()!=index) {
        actor.setPlatformIndex(index);
      }
    }
    else {
      // Losing contact with the recorded platform clears it and makes the actor airborne; losing
      // contact with any other platform changes nothing.
      if(actor.getPlatformIndex()==index)
      {
        actor.setPlatformIndex(-1);
        actor.setGrounded(false);
      }
      return;
    }
  }
  
  // Returns the 1-based region of the current map that holds the object (or the view centre when index is -1), or -1
  public static final int getRegion(Backdrop objects,int index)
  {
    // Bounds are exclusive on every side, so edge rows and columns and the gaps between regions
    // return -1. On map 0, rows 19 to 22 belong to no region, and column 0 is never inside on any
    // map. Regions are tried in order and the first match wins. A regionSet above 8 returns -1.
    int offsetX=0;
    int offsetY=0;
    
    int column;
    int row;
    // An object's position becomes a tile column and row; -1 uses the view centre instead, which
    // is the map offset plus half the screen size.
    if(index!=-1) {
      column=TileMap.toColumn(objects.getX(index));
      row=TileMap.toRow(objects.getY(index));
    }
    else {
      column=TileMap.toColumn(TileMap.getOffsetX()+(screenWidth>>1));
      row=TileMap.toRow(TileMap.getOffsetY()+(screenHeight>>1));
    }
    
    int left=0;
    int top=0;
    int right=0;
    int bottom=0;
    // regionSet picks the table of boxes; region k in it is returned as k+1. Example for set 1:
    // column 10, row 45 fails region 0 because the row is not below 38, then passes region 1
    // (0<10<42, 39<45<59), so 2 is returned.
    switch(regionSet)
    {
    case 0: 
      for(byte region=0;region<4;region++) {
        switch(region) {
        case 0: 
          left=0;
          top=0;
          right=119;
          bottom=19;
          break;
        case 1: 
          left=0;
          top=22;
          right=59;
          bottom=98;
          break;
        case 2: 
          left=61;
          top=46;
          right=119;
          bottom=98;
          break;
        case 3: 
          left=61;
          top=22;
          right=118;
          bottom=40;
        }
        
        if((column>left) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    case 1: 
      for(byte region=0;region<3;region++) {
        switch(region) {
        case 0: 
          left=0;
          top=0;
          right=59;
          bottom=38;
          break;
        case 1: 
          left=0;
          top=39;
          right=42;
          bottom=59;
          break;
        case 2: 
          left=43;
          top=39;
          right=59;
          bottom=59;
        }
        
        if((column>left) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    case 2: 
      for(byte region=0;region<4;region++) {
        switch(region) {
        case 0: 
          left=0;
          top=39;
          right=57;
          bottom=79;
          break;
        case 1: 
          left=59;
          top=39;
          right=79;
          bottom=79;
          break;
        case 2: 
          left=18;
          top=0;
          right=79;
          bottom=37;
          break;
        case 3: 
          left=0;
          top=0;
          right=16;
          bottom=38;
        }
        
        if((column>left) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    case 3: 
      for(byte region=0;region<3;region++) {
        switch(region) {
        case 0: 
          left=0;
          top=0;
          right=59;
          bottom=19;
          break;
        case 1: 
          left=0;
          top=21;
          right=40;
          bottom=39;
          break;
        case 2: 
          left=42;
          top=21;
          right=59;
          bottom=39;
        }
        
        if((column>left) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    case 4: 
      for(byte region=0;region<3;region++) {
        switch(region) {
        case 0: 
          left=0;
          top=0;
          right=44;
          bottom=83;
          break;
        case 1: 
          left=46;
          top=0;
          right=83;
          bottom=35;
          break;
        case 2: 
          left=46;
          top=37;
          right=83;
          bottom=83;
        }
        
        if((column>left) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    case 5: 
      for(byte region=0;region<3;region++) {
        switch(region) {
        case 0: 
          left=0;
          top=0;
          right=59;
          bottom=19;
          break;
        case 1: 
          left=0;
          top=21;
          right=40;
          bottom=59;
          break;
        case 2: 
          left=42;
          top=21;
          right=59;
          bottom=59;
        }
        
        if((column>left) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    case 6: 
      for(byte region=0;region<3;region++) {
        switch(region) {
        case 0: 
          top=0;
          right=43;
          bottom=50;
          break;
        case 1: 
          top=51;
          right=43;
          bottom=67;
          break;
        case 2: 
          top=69;
          right=43;
          bottom=85;
        }
        
        // Set 6 stacks three bands that share the same columns and differ only in rows.
        if((column>0) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    case 7: 
      for(byte region=0;region<4;region++) {
        switch(region) {
        case 0: 
          left=0;
          top=0;
          right=63;
          bottom=21;
          break;
        case 1: 
          left=0;
          top=23;
          right=63;
          bottom=41;
          break;
        case 2: 
          left=0;
          top=43;
          right=44;
          bottom=63;
          break;
        case 3: 
          left=46;
          top=43;
          right=63;
          bottom=63;
        }
        
        if((column>left) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    case 8: 
      for(byte region=0;region<8;region++) {
        switch(region) {
        case 0: 
          left=0;
          top=0;
          right=46;
          bottom=23;
          break;
        case 1: 
          left=48;
          top=0;
          right=64;
          bottom=23;
          break;
        case 2: 
          left=66;
          top=0;
          right=101;
          bottom=23;
          break;
        case 3: 
          left=103;
          top=0;
          right=119;
          bottom=23;
          break;
        case 4: 
          left=0;
          top=22;
          right=46;
          bottom=43;
          break;
        case 5: 
          left=48;
          top=22;
          right=63;
          bottom=43;
          break;
        case 6: 
          left=65;
          top=22;
          right=101;
          bottom=43;
          break;
        case 7: 
          left=102;
          top=21;
          right=119;
          bottom=43;
        }
        
        if((column>left) && (column<right) && (row>top) && (row<bottom)) {
          return region+1;
        }
      }
      break;
    }
    
    // Reached when no box holds the point or regionSet has no table.
    return -1;
  }
}
