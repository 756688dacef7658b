-- Tables and columns the app reads or writes over JDBC (com.altaro.util.db.DButil).
-- On SQL Server they live in three databases: FJERCCoreDB, FJERCCoreTempDB (OrderInfo,
-- ERCCustomer, ERCCustomerCredentials as written by the rent screens) and SGGPS (CGDSI,
-- CarGpsForAPP, DangerWarning); the app names them either unqualified or as DB.dbo.Table.
-- All tables are in schema dbo. Plain T-SQL; the H2 stand-in (MODE=MSSQLServer;IGNORE_CATALOGS=TRUE)
-- runs this file as it is.
-- Identity ids are left out by every insert; money is decimal(18,2), times datetime, images varbinary(max).

-- ===== accounts and login =====

-- Personal login (UserDAO.findForPerson, UserActivity); GetDangerService reads id, name, mobile.
-- PassWord is the lower-case hex MD5 of the UTF-8 password (MD5Util).
CREATE TABLE dbo.UAMemberInfo (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	UserName nvarchar(50) NOT NULL,
	PassWord nvarchar(64) NOT NULL,
	Mobile nvarchar(20) NULL,
	birthDay datetime NULL,
	contactPhone nvarchar(30) NULL,
	qq nvarchar(20) NULL,
	address nvarchar(200) NULL,
	email nvarchar(100) NULL,
	name nvarchar(50) NULL,
	reputation int NOT NULL DEFAULT 0
);

-- Personal account balance (UserDAO.findForPerson points, UserDAO.getMoney / UserDetailedActivity).
-- getMoney binds MemberID with setString and reads both columns with getString (fine).
CREATE TABLE dbo.MemberAccounts (
	MemberID int NOT NULL PRIMARY KEY,
	AvailableMoney decimal(18,2) NOT NULL DEFAULT 0,
	AvailablePoints int NOT NULL DEFAULT 0
);

-- Enterprise login (UserDAO.findForEnterprise: matched on ERCCode, Mobile or UserName).
-- PassWord is the upper-case hex MD5 of the UTF-8 password (MD5UtilForEnterprise).
CREATE TABLE dbo.UAERCUserInfo (
	ERCUserID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	ERCCode nvarchar(20) NOT NULL,
	UserName nvarchar(50) NOT NULL,
	PassWord nvarchar(64) NOT NULL,
	Mobile nvarchar(20) NULL
);

-- Merchant name (OrderFromDAO.findByOrderInfo -> "ercName"). ERCCode is 9 characters: car
-- numbers start with it (LEFT(CarNumber, 9) in LocationActivity and GetDangerService).
CREATE TABLE dbo.ERCBasicInfo (
	ERCCode nvarchar(20) NOT NULL PRIMARY KEY,
	ERCName nvarchar(100) NOT NULL
);

-- Merchant account (UserDAO.getMoney, BlackListDAO.updatePoint: a blacklist check costs 150 points).
CREATE TABLE dbo.ERCAccounts (
	ERCCode nvarchar(20) NOT NULL PRIMARY KEY,
	AvailableMoney decimal(18,2) NOT NULL DEFAULT 0,
	AvailablePoints int NOT NULL DEFAULT 0
);

-- Merchant location on the map (UserDAO.findForEnterprise, SELECT * ... reads latitude, longitude).
CREATE TABLE dbo.ERCTencentGPSInfo (
	ERCCode nvarchar(20) NOT NULL PRIMARY KEY,
	latitude float NOT NULL,
	longitude float NOT NULL
);

-- ===== dictionaries =====

-- Dictionary (AttestationDAO.findAnnex / findDetailed, FindAllCarsDAO.findColor / PublishColorActivity).
-- DictType 11: inspection accessories, DictValue '1'..'16' = position of the flag in
-- ERCValidateCar.STRFlag. DictType 12: car colours, DictValue like 'CarColor_black' (what
-- PublishActivity sends as the colour). findDetailed compares DictValue with int literals
-- (DictValue IN (1,3)): the DictType index keeps the colour rows out of that comparison,
-- which would otherwise fail to convert 'CarColor_black' to int.
CREATE TABLE dbo.SYDictInfo (
	DictID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	DictType int NOT NULL,
	DictName nvarchar(50) NOT NULL,
	DictValue nvarchar(50) NOT NULL
);
CREATE INDEX IX_SYDictInfo_DictType ON dbo.SYDictInfo (DictType);

-- Car brands and models (FindAllCarsDAO / PublishCarBrandActivity; Rent/DangerRegster and
-- LocationActivity join ERCCarInfo.CarModel = ID): a brand has PID -1, a model its brand's ID.
CREATE TABLE dbo.ERCCarModel (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	PID int NOT NULL DEFAULT -1,
	Model nvarchar(50) NOT NULL
);
CREATE INDEX IX_ERCCarModel_PID ON dbo.ERCCarModel (PID);

-- ===== cars =====

-- Merchant cars (RentRegsterActivity / DangerRegsterActivity car list, LocationActivity,
-- GetDangerService; PublishActivity adds rows through UP_APP_ERCCarinfo_ADD).
-- dleaseprice is the price per day, read with getDouble; logo (first photo) is read with
-- getBytes and must not be NULL for cars on those lists.
-- UP_APP_ERCCarinfo_ADD(brand, price, user, model, year, IsAutoGear, plate, mobile, '暂空',
-- displacement, '暂空', 8 photos, 1, 0, 0, publish, colour) stores into CarBrand, dleaseprice,
-- CreateUser, CarModel, CarYear, IsAutoGear, CarLicense, Mobile, EngineNo, Displacement,
-- FrameNo, logo + CarImg2..CarImg8, CarStatus, IsDelete, IsRented, IsPublish, CarColor.
CREATE TABLE dbo.ERCCarInfo (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	CarNumber nvarchar(30) NOT NULL,
	ERCCode nvarchar(20) NOT NULL,
	CarBrand int NULL,
	CarModel int NULL,
	dleaseprice decimal(18,2) NOT NULL DEFAULT 0,
	CarLicense nvarchar(20) NULL,
	CarYear int NULL,
	IsAutoGear int NOT NULL DEFAULT 0,
	Mobile nvarchar(20) NULL,
	EngineNo nvarchar(50) NULL,
	FrameNo nvarchar(50) NULL,
	Displacement decimal(4,1) NULL,
	CarColor nvarchar(50) NULL,
	logo varbinary(max) NULL,
	CarImg2 varbinary(max) NULL,
	CarImg3 varbinary(max) NULL,
	CarImg4 varbinary(max) NULL,
	CarImg5 varbinary(max) NULL,
	CarImg6 varbinary(max) NULL,
	CarImg7 varbinary(max) NULL,
	CarImg8 varbinary(max) NULL,
	CarStatus int NOT NULL DEFAULT 1,
	IsDelete int NOT NULL DEFAULT 0,
	IsRented int NOT NULL DEFAULT 0,
	IsPublish int NOT NULL DEFAULT 0,
	CreateUser int NULL,
	CreateTime datetime NOT NULL DEFAULT GETDATE()
);
CREATE INDEX IX_ERCCarInfo_ERCCode ON dbo.ERCCarInfo (ERCCode);

-- SGGPS: car number -> GPS device (LocationActivity).
CREATE TABLE dbo.CGDSI (
	CarCode nvarchar(30) NOT NULL PRIMARY KEY,
	CarEquipment nvarchar(30) NOT NULL
);

-- SGGPS: last position per GPS device (LocationActivity); Dimension is the latitude.
CREATE TABLE dbo.CarGpsForAPP (
	CarEquipment nvarchar(30) NOT NULL PRIMARY KEY,
	Dimension float NOT NULL,
	Longitude float NOT NULL
);

-- SGGPS: a car entering or stopping in a danger zone (GetDangerService); WarningType is
-- 'StayWarn' or 'EnterWarn'; Name, OrgName, Mobile are the zone's manager, organisation, phone.
CREATE TABLE dbo.DangerWarning (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	Carnumber nvarchar(30) NOT NULL,
	Name nvarchar(50) NULL,
	OrgName nvarchar(100) NULL,
	Address nvarchar(200) NULL,
	ActionType nvarchar(50) NULL,
	WarningType nvarchar(20) NOT NULL,
	Mobile nvarchar(20) NULL,
	gpstime datetime NOT NULL
);

-- ===== orders =====

-- Pre-rent applications (OrderFromDAO, OrderDetailedActivity2 updates, ReportedAccidentDAO,
-- AttestationDAO). IsOLinePay: 0 unpaid, 1 deposit paid, 2 paid in full. OnLinePay is money
-- but the DAOs read it with getInt (the fraction is lost; H2 rounds it); the app writes a float.
CREATE TABLE dbo.ERCPreRentApply (
	ApplyID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	ERCCode nvarchar(20) NULL,
	Mobile nvarchar(20) NULL,
	ApplyTime datetime NOT NULL DEFAULT GETDATE(),
	ExpectLeaseTime datetime NULL,
	ExpectReturnTime datetime NULL,
	ForwardAddress nvarchar(200) NULL,
	IsOLinePay int NOT NULL DEFAULT 0,
	OnLinePay decimal(18,2) NOT NULL DEFAULT 0,
	IsDelete int NOT NULL DEFAULT 0
);

-- Formal orders (OrderFromDAO.findAll / findByOrderInfo, GetDangerService, BlackListActivity
-- rent times, Rent/DangerRegsterActivity insert orderid..calculaterent and read max(orderid)).
-- TransactionNo is the ApplyID of the pre-rent application (read with getString, fine).
-- Status 0..6 (0 not out, 1 unsettled, 2 settled, 3 cleared, 4 suspended, 5 cancelled, 6 out);
-- OrderClass 0 normal, 1 wedding, 2 airport.
CREATE TABLE dbo.OrderInfo (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	OrderID int NULL,
	TransactionNo int NULL,
	ERCCode nvarchar(20) NULL,
	CarNumber nvarchar(30) NULL,
	ERCCustomerID int NULL,
	MemberID int NULL,
	ExpectLeaseTime datetime NULL,
	ExpectReturnTime datetime NULL,
	RealityLeaseTime datetime NULL,
	RealityReturnTime datetime NULL,
	OperateTime datetime NOT NULL DEFAULT GETDATE(),
	CalculateRent decimal(18,2) NULL,
	RealityRent decimal(18,2) NULL,
	RemoteCarLocation nvarchar(200) NULL,
	Status int NOT NULL DEFAULT 0,
	OrderClass int NOT NULL DEFAULT 0,
	IsDelete int NOT NULL DEFAULT 0
);
CREATE INDEX IX_OrderInfo_ERCCode ON dbo.OrderInfo (ERCCode);
CREATE INDEX IX_OrderInfo_CarNumber ON dbo.OrderInfo (CarNumber);

-- Merchant's customers (Rent/DangerRegsterActivity insert and read MAX(ERCCustomerID)).
CREATE TABLE dbo.ERCCustomer (
	ERCCustomerID int NOT NULL PRIMARY KEY,
	ERCCode nvarchar(20) NULL,
	Name nvarchar(50) NULL,
	Phone nvarchar(20) NULL,
	CustomerType int NOT NULL DEFAULT 0,
	IsDelete int NOT NULL DEFAULT 0,
	CreateTime datetime NOT NULL DEFAULT GETDATE(),
	Gender nvarchar(2) NULL,
	Mobile nvarchar(20) NULL,
	IsBUser int NOT NULL DEFAULT 0,
	CreateUser int NOT NULL DEFAULT 0,
	SynchFlag int NOT NULL DEFAULT 0,
	SynchType int NOT NULL DEFAULT 0
);

-- Customers' ID documents (Rent/DangerRegsterActivity checkIDCard / insert, BlackListActivity
-- rent times); CredentialsType 0 is the ID card. The app sets ID itself (= ERCCustomerID).
CREATE TABLE dbo.ERCCustomerCredentials (
	ID int NOT NULL PRIMARY KEY,
	ERCCustomerID int NOT NULL,
	ERCCode nvarchar(20) NULL,
	CredentialsNo nvarchar(30) NOT NULL,
	CredentialsType int NOT NULL DEFAULT 0,
	IsDelete int NOT NULL DEFAULT 0,
	SynchFlag int NOT NULL DEFAULT 0,
	SynchType int NOT NULL DEFAULT 0
);
CREATE INDEX IX_ERCCustomerCredentials_No ON dbo.ERCCustomerCredentials (CredentialsNo);

-- Accidents (ReportedAccidentDAO); OrderID is an ERCPreRentApply.ApplyID. IsDelete 0 = policy valid.
CREATE TABLE dbo.ERCCarAccident (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	OrderID int NOT NULL,
	AccidentMan nvarchar(50) NULL,
	Comment nvarchar(500) NULL,
	AccidentDes nvarchar(500) NULL,
	IsDelete int NOT NULL DEFAULT 0,
	CreateTime datetime NOT NULL DEFAULT GETDATE()
);

-- Accident extension: the plate of the car in the accident (ReportedAccidentDAO joins on OrderID).
CREATE TABLE dbo.ERCCarAccidentEXT (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	OrderID int NOT NULL,
	CARLicense nvarchar(20) NULL
);

-- Car inspections (AttestationDAO, AttestationActivity.upload inserts createTime..images).
-- OrderID is an ERCPreRentApply.ApplyID; isReturn 0 = pick-up, 1 = return; STRFlag has one
-- '0'/'1' per accessory (position n = SYDictInfo DictType 11, DictValue n).
CREATE TABLE dbo.ERCValidateCar (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	OrderID int NOT NULL,
	Mobile nvarchar(20) NULL,
	STRFlag nvarchar(50) NULL,
	Remark nvarchar(500) NULL,
	isReturn int NOT NULL DEFAULT 0,
	createTime datetime NOT NULL DEFAULT GETDATE(),
	FrontImg varbinary(max) NULL,
	FrontSideImg varbinary(max) NULL,
	AntiSideImg varbinary(max) NULL,
	TopImg varbinary(max) NULL,
	BehindImg varbinary(max) NULL,
	InteriorImg varbinary(max) NULL
);
CREATE INDEX IX_ERCValidateCar_OrderID ON dbo.ERCValidateCar (OrderID);

-- ===== blacklist and credit checks =====

-- Blacklisted renters (BlackListDAO.FindByName / BlackListActivity, BlackDetailActivity).
-- RecordContent: comma-separated reason codes 1..12, e.g. '1,3'.
CREATE TABLE dbo.Blacklist (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	Name nvarchar(50) NOT NULL,
	Gender nvarchar(2) NULL,
	CredentialsNo nvarchar(18) NULL,
	Phone nvarchar(20) NULL,
	Remark nvarchar(500) NULL,
	CreateTime datetime NOT NULL DEFAULT GETDATE(),
	OnceUserName nvarchar(50) NULL,
	Province nvarchar(50) NULL,
	City nvarchar(50) NULL,
	District nvarchar(50) NULL,
	RecordContent nvarchar(100) NULL
);

-- Log of blacklist checks (BlackListDAO.FindByName inserts; Status 1 hit, 0 miss). Mobile holds
-- the phone plus its looked-up location on a hit.
CREATE TABLE dbo.blackSearchResult (
	ID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	NAME nvarchar(50) NULL,
	CredentialsNo nvarchar(30) NULL,
	ERCCode nvarchar(20) NULL,
	Mobile nvarchar(100) NULL,
	District nvarchar(50) NULL,
	City nvarchar(50) NULL,
	Channel int NOT NULL DEFAULT 1,
	Status int NOT NULL DEFAULT 0,
	CreateUser int NULL,
	CreateTime datetime NOT NULL DEFAULT GETDATE()
);

-- Court "broken credit" records (BlackListDAO.findBrokenCredit / BrokenCreditActivity). ID is
-- the person's ID number, stored in full or masked (first 10 + '****' + last 4).
CREATE TABLE dbo.BrokenCredit (
	BrokenID int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	Name nvarchar(50) NOT NULL,
	ID nvarchar(18) NOT NULL,
	ExecCourt nvarchar(100) NULL,
	CaseDuty nvarchar(500) NULL,
	Performance nvarchar(100) NULL,
	PerforReason nvarchar(500) NULL,
	City nvarchar(50) NULL,
	PublishTime datetime NULL,
	CaseTime datetime NULL
);

-- Origin of an ID number: first 6 digits -> address (BlackListDAO.findLocationById).
CREATE TABLE dbo.IDLocation (
	IDMark nvarchar(6) NOT NULL PRIMARY KEY,
	Address nvarchar(100) NOT NULL
);

-- Origin of a mobile number: first 7 digits -> province, city (BlackListDAO.findLocationByMobile).
CREATE TABLE dbo.MobileLocate (
	MobileHead nvarchar(7) NOT NULL PRIMARY KEY,
	Province nvarchar(50) NOT NULL,
	City nvarchar(50) NOT NULL
);
