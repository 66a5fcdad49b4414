package JData2_0.sql;

// Storage of output data
class OutputData {
public byte[] b;
int        nType;
}
