/*
 * Persists game progress in MIDP record stores. saveGameData writes the canvas counters and the
 * player's position, stats, item and equipment slots and grid into one record of the store
 * "HPGameDate" plus the slot number. loadGameData reads the same fields back in the same order and
 * then calls reloadStats. saveDataNum and loadDataNum do the same for the store "HPDataNum", which
 * holds the per-slot saved flags and date strings. Each store keeps its data in record 1, and the
 * streams carry no field tags, so the read order must match the write order exactly.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveManager {
  // 保存游戏数据
  public static void saveGameData(byte slot) {
    //IO流
    byte[] record = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);

    try {
      // Fixed header of 19 ints (76 bytes): canvas counters, then position, then player stats
      // ending with currentHp; loadGameData reads them in this exact order.
      dos.writeInt(GameCanvas.stage);
      // 整理完成的金币个数
      dos.writeInt(GameCanvas.collectedCount);
      dos.writeInt(GameCanvas.comboCount);
      dos.writeInt(GameCanvas.player.hiddenJ);
      // 主角坐标
      dos.writeInt(GameCanvas.player.posX);
      dos.writeInt(GameCanvas.player.posY);
      // 主角等级
      dos.writeInt(GameCanvas.player.level);
      dos.writeInt(GameCanvas.player.spBase);
      dos.writeInt(GameCanvas.player.defenseStat);
      dos.writeInt(GameCanvas.player.luckStat);
      dos.writeInt(GameCanvas.player.intellectStat);
      dos.writeInt(GameCanvas.player.bonusD);
      dos.writeInt(GameCanvas.player.expPoints);
      dos.writeInt(GameCanvas.player.baseMinDamage);
      dos.writeInt(GameCanvas.player.baseMaxDamage);
      dos.writeInt(GameCanvas.player.money);
      dos.writeInt(GameCanvas.player.battleCount);
      dos.writeInt(GameCanvas.player.currentSp);
      dos.writeInt(GameCanvas.player.currentHp);
      int i = 0;
      // Each slot takes 14 bytes: boolean 1, index 4, kind 1, id 2, count 4, level 2. The slot
      // counts themselves are not written, so they must be the same at load time.
      for (i = 0; i < GameCanvas.player.getInventorySize(); i++) {
        dos.writeBoolean(GameCanvas.player.getItemSlot(i).active);
        dos.writeInt(GameCanvas.player.getItemSlot(i).index);
        dos.writeByte(GameCanvas.player.getItemSlot(i).kind);
        dos.writeShort(GameCanvas.player.getItemSlot(i).id);
        dos.writeInt(GameCanvas.player.getItemSlot(i).count);
        dos.writeShort(GameCanvas.player.getItemSlot(i).level);
      }
      
      for (i = 0; i < GameCanvas.player.getEquipmentSize(); i++) {
        dos.writeBoolean(GameCanvas.player.getEquipSlot(i).active);
        dos.writeInt(GameCanvas.player.getEquipSlot(i).index);
        dos.writeByte(GameCanvas.player.getEquipSlot(i).kind);
        dos.writeShort(GameCanvas.player.getEquipSlot(i).id);
        dos.writeInt(GameCanvas.player.getEquipSlot(i).count);
        dos.writeShort(GameCanvas.player.getEquipSlot(i).level);
      }
      
      // The grid is written row by row with no dimensions, so the player's grid must have the same
      // shape when the data is loaded.
      for (i = 0; i < GameCanvas.player.grid.length; i++) {
        for (int j = 0; j < GameCanvas.player.grid[i].length; j++) {
          dos.writeInt(GameCanvas.player.grid[i][j]);
        }
      }

      // DataOutputStream passes writes straight to the byte stream, so the array taken here
      // already holds every field before either stream is closed.
      record = bos.toByteArray();
      bos.close();
      dos.close();
      //存储到本地数据记录里面
      //这里参数改为true是为了在数据库不存在的时后可以创建，否则当然是抛出异常，可以参照接口文档。
      RecordStore rs = RecordStore.openRecordStore("HPGameDate" + slot, true);
      try {
        // A fresh store has no records, so the first save adds record 1 and later saves overwrite
        // it in place.
        if (rs.getNumRecords() == 0) {
          rs.addRecord(record, 0, record.length);
        } else {
          rs.setRecord(1, record, 0, record.length);
        }
      } catch (Exception e) {
        System.out.println("saveGameData fail");
      }
      // The inner catch only logs, so the store is still closed when the write fails.
      rs.closeRecordStore();
    } catch (Exception ioe) {
      ioe.printStackTrace();
    }
  }

  // 加载游戏数据
  public static void loadGameData(byte slot) {
    //新建一个记录存储引用类，后期使用
    RecordStore rs = null;
    boolean opened = false;
    byte[] record = null;
    //在这里将打开记录库的过程写为一个二分的逻辑，只有一个是可以执行的
    try {
      // Opening without create makes a missing store raise RecordStoreNotFoundException. That
      // takes the first-run branch and leaves opened false, so nothing is loaded.
      rs = RecordStore.openRecordStore("HPGameDate" + slot, false);
      opened = true;
    } catch (RecordStoreNotFoundException rsnne) {
      //在第一次使用来获取记录内容的时候我们会先新建一个空记录
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);

      try {
        // The stream receives no writes, so the record stored here is zero bytes long; later loads
        // then get null from getRecord and return early.
        record = bos.toByteArray();
        bos.close();
        dos.close();
        rs = RecordStore.openRecordStore("HPGameDate" + slot, true);
        rs.addRecord(record, 0, record.length);
        rs.closeRecordStore();
      } catch (Exception er) {
      }
    } catch (RecordStoreException rse) {
    }
    if (opened) {
      try {
        byte[] buffer = rs.getRecord(1);
        //记录为空时直接返回
        if (buffer == null) {
          rs.closeRecordStore();
          return;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(in);

        GameCanvas.stage = dis.readInt();
        GameCanvas.collectedCount = dis.readInt();
        GameCanvas.comboCount = dis.readInt();
        GameCanvas.player.hiddenJ = dis.readInt();
        // 主角坐标
        GameCanvas.player.setPosition(dis.readInt(), dis.readInt());
        // 主角等级
        GameCanvas.player.level = dis.readInt();
        GameCanvas.player.spBase = dis.readInt();
        GameCanvas.player.defenseStat = dis.readInt();
        GameCanvas.player.luckStat = dis.readInt();
        GameCanvas.player.intellectStat = dis.readInt();
        GameCanvas.player.bonusD = dis.readInt();
        GameCanvas.player.expPoints = dis.readInt();
        GameCanvas.player.baseMinDamage = dis.readInt();
        GameCanvas.player.baseMaxDamage = dis.readInt();
        GameCanvas.player.money = dis.readInt();
        GameCanvas.player.battleCount = dis.readInt();
        GameCanvas.player.currentSp = dis.readInt();
        GameCanvas.player.currentHp = dis.readInt();

        int i = 0;
        // Fields are assigned as they are read, so if the buffer ends early the exception is
        // printed and fields read before it keep their loaded values.
        for (i = 0; i < GameCanvas.player.getInventorySize(); i++) {
          GameCanvas.player.getItemSlot(i).active = dis.readBoolean();
          GameCanvas.player.getItemSlot(i).index = dis.readInt();
          GameCanvas.player.getItemSlot(i).kind = dis.readByte();
          GameCanvas.player.getItemSlot(i).id = dis.readShort();
          GameCanvas.player.getItemSlot(i).count = dis.readInt();
          GameCanvas.player.getItemSlot(i).level = dis.readShort();
        }
        
        for (i = 0; i < GameCanvas.player.getEquipmentSize(); i++) {
          GameCanvas.player.getEquipSlot(i).active = dis.readBoolean();
          GameCanvas.player.getEquipSlot(i).index = dis.readInt();
          GameCanvas.player.getEquipSlot(i).kind = dis.readByte();
          GameCanvas.player.getEquipSlot(i).id = dis.readShort();
          GameCanvas.player.getEquipSlot(i).count = dis.readInt();
          GameCanvas.player.getEquipSlot(i).level = dis.readShort();
        }
        
        for (i = 0; i < GameCanvas.player.grid.length; i++) {
          for (int j = 0; j < GameCanvas.player.grid[i].length; j++) {
            GameCanvas.player.grid[i][j] = dis.readInt();
          }
        }

        // Called only after every field, slot and grid cell has been loaded.
        GameCanvas.player.reloadStats();

        in.close();
        dis.close();
      } catch (Exception ioe) {
        ioe.printStackTrace();
      }
      // Closing happens outside the read try, so the store is closed whether or not reading threw.
      try {
        rs.closeRecordStore();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  // 保存游戏数据编号
  public static void saveDataNum() {
    //IO流
    byte[] record = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try {
      
      // Layout: one boolean per entry of savedFlags, then every dateTime string of each of those
      // rows via writeUTF, with null written as "hp"; loadDataNum reads them back in this order.
      for (int i = 0; i < GameCanvas.savedFlags.length; i++) {
        dos.writeBoolean(GameCanvas.savedFlags[i]);
      }
      
      // Rows of dateTime are indexed up to savedFlags.length, so dateTime needs at least that many
      // rows.
      for (int i = 0; i < GameCanvas.savedFlags.length; i++) {
        for (int j = 0; j <GameCanvas.dateTime[i].length; j++) {
          if (GameCanvas.dateTime[i][j] != null) {
            dos.writeUTF( GameCanvas.dateTime[i][j] );
          } else {
            dos.writeUTF( "hp" );
          }
        }
      }
      

      record = bos.toByteArray();
      bos.close();
      dos.close();
      //存储到本地数据记录里面
      //这里参数改为true是为了在数据库不存在的时后可以创建，否则当然是抛出异常，可以参照接口文档。
      RecordStore rs = RecordStore.openRecordStore("HPDataNum", true);
      //这里的try/catch屏蔽写记录时抛出的异常
      try {
        // Only overwrites record 1, so the store must already hold it, as the first-run path of
        // loadDataNum creates it; any exception here is dropped by the empty catch.
        rs.setRecord(1,record,0,record.length);
      } catch (Exception e) {
      }
      rs.closeRecordStore();
    } catch (Exception ioe) {
      ioe.printStackTrace();
    }
  }

  // 加载游戏数据编号
  public static void loadDataNum() {
    //新建一个记录存储引用类，后期使用
    RecordStore rs = null;
    boolean opened = false;
    byte[] record = null;
    //在这里将打开记录库的过程写为一个二分的逻辑，只有一个是可以执行的
    try {
      // As in loadGameData, a missing store is created with one empty record and nothing is read,
      // so savedFlags and dateTime keep their current values.
      rs = RecordStore.openRecordStore("HPDataNum", false);
      opened = true;
    } catch (RecordStoreNotFoundException rsnne) {
      //在第一次使用来获取记录内容的时候我们会先新建一个空记录
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      try {
        record = bos.toByteArray();
        bos.close();
        dos.close();
        rs = RecordStore.openRecordStore("HPDataNum", true);
        rs.addRecord(record, 0, record.length);
        rs.closeRecordStore();
      } catch (Exception ex) {
      }
    } catch (RecordStoreException rse) {
    }
    if (opened) {
      try {
        byte[] buffer = rs.getRecord(1);
        //记录为空时直接返回
        if (buffer == null) {
          rs.closeRecordStore();
          return;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(in);
        
        for (int i = 0; i < GameCanvas.savedFlags.length; i++) {
          GameCanvas.savedFlags[i] = dis.readBoolean();
        }
        
        for (int i = 0; i < GameCanvas.savedFlags.length; i++) {
          for (int j = 0; j <GameCanvas.dateTime[i].length; j++) {
            // Entries saved as null come back as "hp", not null.
            GameCanvas.dateTime[i][j] = dis.readUTF();
          }
        }
        
        in.close();
        dis.close();
      } catch (Exception ioe) {
        ioe.printStackTrace();
      }
      try {
        rs.closeRecordStore();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
