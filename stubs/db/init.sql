-- Part of the database stand-in (see stubs/server/standin/StandInDatabase.java), run before
-- src/main/sql/schema.sql: the stored procedures the app calls, as H2 aliases to Java static
-- methods. H2 loads the class here; the tables are looked up only when the procedure runs.
CREATE ALIAS dbo.UP_APP_ERCCarinfo_ADD FOR "standin.CarInfoAdd.add";
