package JData2_0.sql;

// Generic storage of column data
class ColumnData {
public byte[] b;
int        nType;
}
